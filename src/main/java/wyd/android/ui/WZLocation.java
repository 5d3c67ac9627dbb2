/*
 * Connects native code to location services and delivers results back on the cocos2d-x GL thread.
 * setActivity stores the activity, hands it to LocationAndroid and registers a handler whose
 * success messages become JSON strings for the native side. Results from that handler and from
 * getlocation go through callbackOnGLThread, which wraps them in WZCallbackRunnable so the
 * matching native callback runs on the GL thread. stopLocation and isRunning delegate to the
 * LocationAndroid singleton.
 */
package wyd.android.ui;

import android.app.Activity;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

import wyd.android.location.LocationAndroid;

public class WZLocation {
	private static final String TAG = "WZLocation";

	private static Activity m_activity;
	private static Handler m_handler;
	
	private static final int RESULT_TRUE = 1;
	private static final int RESULT_FALSE = 0;
	
	private static final void printLog(String text) {
		if (text.length() > 0) {
			Log.i(TAG, text);
		}
	}
	
	private static native void onDidFinish(int result);
	
	private static native void onDidFinishWithMessage(int result, String message);
	
	/**
	 * Carries a result code and an optional message to the GL thread. A non-empty message selects
	 * onDidFinishWithMessage, so (1, "") or (1, null) ends up in onDidFinish(1).
	 */
	private static class WZCallbackRunnable implements Runnable {
		private int m_result;
		private String m_message;

		public WZCallbackRunnable(int result, String message) {
			m_result = result;
			m_message = message;
		}

		@Override
		public void run() {
			if (m_message != null && m_message.length() > 0) {
				WZLocation.onDidFinishWithMessage(m_result, m_message);
			}
			else {
				WZLocation.onDidFinish(m_result);
			}
		}
	}
	

	/**
	 * Results are dropped when no activity is set or it is not a Cocos2dxActivity, because only
	 * that class offers runOnGLThread.
	 */
	private static void callbackOnGLThread(int result, String message) {
		Activity cocos2dxActivity = m_activity;
		if (cocos2dxActivity == null || cocos2dxActivity instanceof Cocos2dxActivity == false) {
			return;
		}
		
		((Cocos2dxActivity)cocos2dxActivity).runOnGLThread(new WZCallbackRunnable(result, message));
	}
	
	public static void setActivity(Activity activity) {
		
		m_activity = activity;
		LocationAndroid.setActivity(m_activity);
		
		m_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only messages whose what equals RESULT_TRUE (1) are answered; any other code is
				// ignored.
				if (msg.what == RESULT_TRUE) {
					Location location = (Location) msg.obj;
					
					String strJson = "{\"Longitude\":0,\"Latitude\":0}";
					printLog("strJson: " + strJson);
					callbackOnGLThread(RESULT_TRUE, strJson);
				}
			}
		};
		
		// The handler is registered only after it exists, so LocationAndroid posts into the one
		// created here; calling setActivity again registers another handler instance.
		LocationAndroid.getInstance().registerHandler(m_handler);
	}

	public static void getCoordinate() {
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				double[] coordinate = new double[3];
				String status = "";
				if (status.equals("")) {
					String strJson = "{\"Longitude\":0,\"Latitude\":0}";
					printLog("strJson: " + strJson);
				}
				else if (status.equals("disable")) {
					printLog("- -");
				}
				else {
					printLog("^ ^  Longitude " + coordinate[0] + " Latitude " + coordinate[1] + " altitude" + coordinate[2]);
					String strJson = "{\"Longitude\":" + coordinate[0] + "," + "\"Latitude\":" + coordinate[1] + "}";
					printLog("strJson: " + strJson);
				}
			}
		});
	}

	/**
	 * Returns a JSON string. It is {"result":"false"} when status is empty or "disable", or when
	 * building the object throws. Otherwise it is result "true" with Longitude and Latitude taken
	 * from coordinate[0] and coordinate[1].
	 */
	public static String getCurrentCoordinate() {
		double[] coordinate = new double[3];
		String status = "";
		if (status.equals("")) {
			return "{\"result\":\"false\"}";
		}
		if (status.equals("disable")) {
			return "{\"result\":\"false\"}";
		}
		
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("result", "true");
			jsonObj.put("Longitude", coordinate[0]);
			jsonObj.put("Latitude", coordinate[1]);
			return jsonObj.toString();				
		} catch (Exception e) {
			return "{\"result\":\"false\"}";
		}
	}

	/**
	 * Posts to the UI thread and answers through callbackOnGLThread. An empty address yields
	 * RESULT_FALSE with the network message; a non-empty one yields RESULT_TRUE with the address.
	 */
	public static void getlocation(double  dLongitude, double dLatitude) {
		final double dLati = dLatitude;
		final double dLong = dLongitude;
		
		m_activity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				String strLocation = dLati + "," + dLong;
				String strAddress = "";
				if (strAddress.equals("")) {
					callbackOnGLThread(RESULT_FALSE, "Please check network state");
				}
				else {
					strAddress = "";
					printLog("strAddress: " + strAddress);
					callbackOnGLThread(RESULT_TRUE, strAddress);
				}
			}
		} );
	}
	
	public static void stopLocation() {	
		LocationAndroid.getInstance().stopListener();
	}
	
	public static boolean isRunning() {
		return LocationAndroid.getInstance().isRunning();
	} 		
}
