package wyd.adapter;

import android.app.Activity;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Base of the Java objects that the native side creates by class name. The address of the C++
 * object that created this one comes back with every callback.
 */
public abstract class WydExtenderBase {
	protected long m_cppObjectAddr;

	public native void callbackByMethodName(long cppObjectAddr, String methodName, String params);

	public WydExtenderBase(long cppObjectAddr) {
		m_cppObjectAddr = cppObjectAddr;
	}

	public abstract String getVersion();

	public static Activity getActivity() {
		return (Activity) Cocos2dxActivity.getContext();
	}

	/**
	 * Runs at once when called on the main thread, else queues the runnable there.
	 */
	public void runOnMainThread(Runnable runnable) {
		getActivity().runOnUiThread(runnable);
	}

	public void runOnGLThread(Runnable runnable) {
		((Cocos2dxActivity) getActivity()).runOnGLThread(runnable);
	}
}
