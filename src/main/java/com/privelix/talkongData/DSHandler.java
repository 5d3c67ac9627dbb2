/*
 * Routes each queued message by its what code to the matching SDKDSPort call, passing the message
 * object's text: 99 init, 0 login, 1 register, 2 pay, 3 others.
 */
package com.privelix.talkongData;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class DSHandler extends Handler {

	public void handleMessage(Message msg) {

		Log.v("SDKLOG", "msg.what:" + msg.what);
		// A message with no obj throws here, and codes outside the switch are ignored.
		String message = msg.obj.toString();
		switch (msg.what) {
		case 99:
			SDKDSPort.getIstance().init(message);
			break;
		case 0:
			SDKDSPort.getIstance().onlogin(message);

			break;
		case 1:
			SDKDSPort.getIstance().onregister(message);

			break;
		case 2:
			Log.v("SDKLOG", "handler star to startPurchase");
			SDKDSPort.getIstance().onPay(message);

			break;
		case 3:
			SDKDSPort.getIstance().others(message);

			break;
		default:
			break;
		}

	}
}
