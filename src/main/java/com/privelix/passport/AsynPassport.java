package com.privelix.passport;

import com.privelix.sdkMethod.SDKPort;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import wyd.adapter.WydExtenderBase;

/**
 * Created by the native side with the address of its C++ object. Each call runs SDKPort on the main
 * thread, and SDKPort's replies go back to the native side on the GL thread.
 */
public class AsynPassport extends WydExtenderBase {

	private native void nativeCallBack(long cppObjectAddr, int code, String message);

	public AsynPassport(long cppObjectAddr) {
		super(cppObjectAddr);
		SDKPort.getInstance().setcallBackObj(this);
	}

	@Override
	public String getVersion() {
		return "1.0";
	}

	public void init(final String params) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				SDKPort.getInstance().init(params);
			}
		});
	}

	public void login(final String userMessage) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				SDKPort.getInstance().login(userMessage);
			}
		});
	}

	public void startPurchase(final String param) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				SDKPort.getInstance().startPurchase(param);
			}
		});
	}

	public void logout(final String url) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				SDKPort.getInstance().logout(url);
			}
		});
	}

	public void others(final String customMessage) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				SDKPort.getInstance().others(customMessage);
			}
		});
	}

	public void enterPlatform(final String enterMessage) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				SDKPort.getInstance().enterPlatform(enterMessage);
			}
		});
	}

	/**
	 * The native side waits for the answer, so the port runs on the main thread and this thread
	 * blocks until it returns.
	 */
	public boolean doExit() {
		FutureTask<Boolean> task = new FutureTask<Boolean>(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return SDKPort.getInstance().doExit();
			}
		});
		runOnMainThread(task);
		try {
			return task.get();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public void callBack(final int code, final String message) {
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeCallBack(m_cppObjectAddr, code, message);
			}
		});
	}
}
