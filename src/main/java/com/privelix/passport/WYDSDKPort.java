package com.privelix.passport;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of a channel's passport port. AsynPassport hands each call of the native side to these
 * entries, and the port replies through the callback object.
 */
public class WYDSDKPort {
	protected Context m_context = null;
	protected Object m_callBackObject = null;

	public void setContext(Context context) {
		m_context = context;
	}

	public Context getContext() {
		return m_context;
	}

	public void setcallBackObj(Object callBackObj) {
		m_callBackObject = callBackObj;
	}

	public Object getcallBackObj() {
		return m_callBackObject;
	}

	/**
	 * Returns "" when the key is absent or its value can't be read.
	 */
	protected String getJsonString(JSONObject object, String name) {
		String result = "";
		if (object.has(name))
			try {
				result = object.getString(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return result;
	}

	public void init(String params) {
	}

	public void login(String userMessage) {
	}

	public void startPurchase(String param) {
	}

	public void logout(String url) {
	}

	public void others(String customMessage) {
	}

	public void enterPlatform(String enterMessage) {
	}

	public boolean doExit() {
		return false;
	}
}
