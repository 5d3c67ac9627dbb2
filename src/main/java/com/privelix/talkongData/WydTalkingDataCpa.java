/*
 * Receives tracking calls and queues each one as an Android Message for DSHandler, which runs them
 * on the main thread. Each public entry point maps to a what code that the handler switches on.
 */
package com.privelix.talkongData;

import android.os.Message;

import wyd.adapter.WydExtenderBase;

public class WydTalkingDataCpa extends WydExtenderBase {

	public static WydTalkingDataCpa instance;

	private Message message;
	private DSHandler m_handler = null;

	public WydTalkingDataCpa(long cppObjectAddr) {
		super(cppObjectAddr);
		System.out.println("this is AsynPossport gou zao22");
		// The handler is created on the main thread so it binds to that thread's looper;
		// pushMessage depends on that task having already run.
		instance = this;
		runOnMainThread(new Runnable() {

			@Override
			public void run() {
				m_handler = new DSHandler();

			}
		});

		System.out.println("this is AsynPossport gou zao over");
	}

	public static WydTalkingDataCpa getInstance() {
		if (instance != null)
			return instance;
		return null;
	}

	public void initSDK(String message) {
		System.out.println("this is AsynPossport initSDK");
		pushMessage(message, 99);
	}

	public void onlogin(String message) {
		pushMessage(message, 0);
	}

	public void onregister(String message) {
		pushMessage(message, 1);
	}

	public void onPay(String message) {
		pushMessage(message, 2);
	}

	public void others(String message) {
		pushMessage(message, 3);
	}

	public void pushMessage(String message, int msgWhat) {
		System.out.println("this is AsynPossport initSDK TO PUSH2");

		// A fresh pooled message is taken on each call; the field only holds the latest one.
		this.message = Message.obtain();
		this.message.obj = message;
		this.message.what = msgWhat;
		m_handler.sendMessage(this.message);
		System.out.println("this is AsynPossport initSDK PUSH OVER");
	}

	@Override
	public String getVersion() {
		return null;
	}

}
