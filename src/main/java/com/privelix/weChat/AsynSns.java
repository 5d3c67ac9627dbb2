/*
 * Bridges WeChat sharing between native code and WeChatPort: requests are posted to the main
 * thread by type, and results return to the native object on the GL thread. The init type must
 * come first, because it registers this object as WeChatPort's callback target.
 */
package com.privelix.weChat;

import android.util.Log;

import wyd.thirdparty.IWydSocial;

public class AsynSns extends IWydSocial {

	public AsynSns(long cppObjectAddr) {
		super(cppObjectAddr);
	}

	@Override
	public String getVersion() {
		return null;
	}

	public void pushMessage(final String params, final String type) {
		final AsynSns sns = this;
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// Types are compared by reference, so only the literal strings passed by this
				// class's own methods select a branch.
				if (type == "init") {
					WeChatPort.getInstance().setcallBackObj(sns);
					WeChatPort.getInstance().init(getActivity(), params);
				} else if (type == "shareWeChatText")
					WeChatPort.getInstance().shareWeChatText(params);
				else if (type == "shareWeChatImage")
					WeChatPort.getInstance().shareWeChatImage(params);

			}
		});
	}

	public void callBack(final String type, final String params) {
		runOnGLThread(new Runnable() {

			@Override
			public void run() {
				// Results reach native code through the address given to the constructor.
				AsynSns.this.callbackByMethodName(m_cppObjectAddr, type,
						params);

			}
		});
	}

	@Override
	public void login(String data) {

	}

	@Override
	public void logout(String data) {

	}

	@Override
	public void getFriends(String data) {

	}

	@Override
	public void share(String data) {

	}

	@Override
	public void invite(String data) {
	}

	@Override
	public void getUserInfo(String data) {
	}

	@Override
	public void getTokenInfo(String data) {

	}

	@Override
	public void getFollowers(String data) {

	}

	@Override
	public void getBilateral(String data) {

	}

	@Override
	public void others(String data) {

	}

	/**
	 * init and initSDK push the same init request.
	 */
	public void init(final String appKey) {
		Log.v("SDK", "shareWeChatImage init");
		pushMessage(appKey, "init");
	}

	public void shareWeChatText(final String shareInfo) {
		pushMessage(shareInfo, "shareWeChatText");
	}

	public void shareWeChatImage(final String shareInfo) {
		Log.v("SDK", "shareWeChatImage");
		pushMessage(shareInfo, "shareWeChatImage");

	}

	@Override
	public void initSDK(final String appKey) {
		Log.v("SDK", "shareWeChatImage initSDK");
		pushMessage(appKey, "init");
	}

}
