/*
 * Wraps the platform LocationManager in a lazily created singleton, and setActivity must run first
 * because permission checks and system-service lookups go through the stored activity.
 * registerHandler stores the handler, drops any earlier subscription, then subscribes this
 * listener to each provider that is enabled at that moment. Each fix is forwarded as a message
 * with what 1 and the Location as obj. The running flag tracks whether a subscription exists, so
 * stopListener only unregisters when something was registered.
 */
package wyd.android.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;

/**
 * Listens to the enabled location providers and posts every fix to the registered handler as
 * what 1 with the Location. Nothing is started without a location permission.
 */
public class LocationAndroid implements LocationListener {
	private static final String TAG = "LocationAndroid";
	private static final int MSG_LOCATION = 1;
	/**
	 * Passed to every provider: an update is delivered no more often than every 60 000 ms, and
	 * only after a move of at least 10 metres.
	 */
	private static final long MIN_TIME_MS = 60 * 1000;
	private static final float MIN_DISTANCE_M = 10;

	private static Activity m_activity;
	private static LocationAndroid instance;
	private Handler m_handler;
	private boolean running = false;

	public static void setActivity(Activity activity) {
		m_activity = activity;
	}

	public static LocationAndroid getInstance() {
		if (instance == null)
			instance = new LocationAndroid();
		return instance;
	}

	/**
	 * Updates arrive on the looper of the calling thread.
	 */
	public void registerHandler(Handler handler) {
		m_handler = handler;
		// Stopping first keeps a repeated registration from leaving the old provider subscriptions
		// in place.
		stopListener();
		// Either fine or coarse permission is enough; the method returns without listening only
		// when both are missing.
		if (ContextCompat.checkSelfPermission(m_activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(m_activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			Log.i(TAG, "no location permission");
			return;
		}
		try {
			LocationManager manager = (LocationManager) m_activity.getSystemService(Context.LOCATION_SERVICE);
			for (String provider : manager.getProviders(true)) {
				manager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this);
				// running becomes true only if at least one provider was enabled; with none it
				// stays false and no fixes arrive.
				running = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopListener() {
		if (running) {
			LocationManager manager = (LocationManager) m_activity.getSystemService(Context.LOCATION_SERVICE);
			manager.removeUpdates(this);
			running = false;
		}
	}

	public boolean isRunning() {
		return running;
	}

	@Override
	public void onLocationChanged(Location location) {
		if (m_handler != null) {
			m_handler.obtainMessage(MSG_LOCATION, location).sendToTarget();
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
