/*
 * Turns JSON strings from the handler into TalkingData ad-tracking calls on a single shared
 * instance. init must run first, because it sets the currency that later payment reports reuse.
 */
package com.privelix.talkongData;

import com.tendcloud.appcpa.TalkingDataAppCpa;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKDSPort {
	public static SDKDSPort instance;
	private String currency = "";
	private String currencySymbol = "";

	public static SDKDSPort getIstance() {
		if (instance == null)
			instance = new SDKDSPort();
		return instance;
	}

	/**
	 * Missing config sections become empty objects, so their keys read as absent and appId and
	 * channelId stay empty.
	 */
	public void init(String message) {
		String channelId = "";
		String appId = "";

		try {

			JSONObject messageObj = new JSONObject(message);
			JSONObject SDKInitConfig = new JSONObject();
			if (messageObj.has("SDKInitConfig"))
				SDKInitConfig = messageObj.getJSONObject("SDKInitConfig");
			JSONObject SDKOtherConfig = new JSONObject();
			if (messageObj.has("SDKOtherConfig"))
				SDKOtherConfig = messageObj.getJSONObject("SDKOtherConfig");
			if (messageObj.has("SDKchannelId")) {
				channelId = (String) messageObj.get("SDKchannelId");
			}
			if (SDKInitConfig.has("AppKey")) {
				appId = (String) SDKInitConfig.get("AppKey");
			}
			// A "$" symbol picks USD and any other symbol picks CNY; without the key the currency
			// stays empty.
			if (SDKOtherConfig.has("currencySymbol")) {
				currencySymbol = (String) SDKOtherConfig.get("currencySymbol");
				if (currencySymbol.equals("$"))
					currency = "USD";
				else
					currency = "CNY";
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Runs even after a parse error, with whatever values were read before it failed.
		TalkingDataAppCpa.init(WydTalkingDataCpa.getActivity(), appId,
				channelId);
	}

	public void onlogin(String message) {
		// The whole message string is passed through unparsed.
		TalkingDataAppCpa.onLogin(message);
	}

	public void onPay(String message) {
		String Account = "";
		String OrderId = "";
		// Stays "0" when the key is missing or unreadable, so the amount reported below is 0; a
		// non-numeric amount makes parseDouble throw.
		String amount = "0";
		try {
			JSONObject messageObj = new JSONObject(message);
			if (messageObj.has("account")) {
				Account = messageObj.getString("account");
			}
			if (messageObj.has("orderId")) {
				OrderId = messageObj.getString("orderId");
			}
			if (messageObj.has("amount")) {
				amount = messageObj.getString("amount");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The amount, a string or a number and 0 when missing, is multiplied by 100 and rounded,
		// so "6" becomes 600 and 6.5 becomes 650.
		TalkingDataAppCpa.onPay(Account, OrderId, (int) Math.round(Double.parseDouble(amount)*100), currency);
	}

	public void onregister(String message) {
		TalkingDataAppCpa.onRegister(message);
	}

	public void others(String message) {

	}
}
