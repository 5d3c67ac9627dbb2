/*
 * Stand-in for the Cocos2d-x engine's helper (org.cocos2dx.lib), not served by any registry.
 * createAccelerometer turns the accelerometer on through SensorManager, keeping the last reading.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class Cocos2dxHelper {
    public static final SensorEventListener sAccelerometer = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            sLastAcceleration = event.values.clone();
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
    public static float[] sLastAcceleration = null;

    public static void createAccelerometer() {
        SensorManager manager = (SensorManager) Cocos2dxActivity.getContext()
                .getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        manager.registerListener(sAccelerometer, sensor, SensorManager.SENSOR_DELAY_GAME);
    }
}
