package com.privelix.start;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.privelix.passport.AsynPassport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import wyd.adapter.WydExtenderBase;
import wyd.android.ui.WYDWebView;
import wyd.android.ui.WZLocation;

/**
 * Plays the native (C++/Lua) side of the game under Robolectric: each native method that the Java
 * side calls is a shadow that keeps the call, as "method(args)@thread", in calls.
 */
public class NativeSide {
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	static void called(String call) {
		calls.add(call + "@" + Thread.currentThread().getName());
	}

	/** Runs what is queued on the main thread and on the GL thread until both are idle. */
	public static void settle() {
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Cocos2dxActivity.getGLThread() != null) {
				shadowOf(Cocos2dxActivity.getGLThread().getLooper()).idle();
			}
		}
	}

	/** The last call whose text starts with the prefix, without its thread, or null. */
	public static String last(String prefix) {
		synchronized (calls) {
			for (int i = calls.size() - 1; i >= 0; i--) {
				if (calls.get(i).startsWith(prefix)) {
					return calls.get(i).substring(0, calls.get(i).lastIndexOf('@'));
				}
			}
		}
		return null;
	}

	@Implements(AsynPassport.class)
	public static class ShadowAsynPassport {
		@Implementation
		protected void nativeCallBack(long cppObjectAddr, int code, String message) {
			called("callBack(" + code + "," + message + ")");
		}
	}

	@Implements(WydExtenderBase.class)
	public static class ShadowWydExtenderBase {
		@Implementation
		protected void callbackByMethodName(long cppObjectAddr, String methodName, String params) {
			called("callbackByMethodName(" + methodName + "," + params + ")");
		}
	}

	@Implements(WYDWebView.class)
	public static class ShadowWYDWebView {
		@Implementation
		protected static void didFinishLoadWeb() {
			called("didFinishLoadWeb()");
		}

		@Implementation
		protected static void didFailLoadWebWithErrorMessage(String errorMessage) {
			called("didFailLoadWebWithErrorMessage(" + errorMessage + ")");
		}

		@Implementation
		protected static void didCloseWebView() {
			called("didCloseWebView()");
		}
	}

	@Implements(WZLocation.class)
	public static class ShadowWZLocation {
		@Implementation
		protected static void onDidFinish(int result) {
			called("onDidFinish(" + result + ")");
		}

		@Implementation
		protected static void onDidFinishWithMessage(int result, String message) {
			called("onDidFinishWithMessage(" + result + "," + message + ")");
		}
	}
}
