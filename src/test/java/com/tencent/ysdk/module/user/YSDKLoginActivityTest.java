/*
 * Checks YSDKLoginActivity, which hosts the login UI held by YSDKLoginManager. setUp re-runs
 * YSDKApi.init and casts the manager's login UI to LoginUi, so tests can read its host, callback
 * and closed fields. start() launches the activity with a landscape orientation extra and idles
 * the main looper, so posted start-up work is done before any assertion.
 */
package com.tencent.ysdk.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;

import com.tencent.ysdk.api.YSDKApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class YSDKLoginActivityTest {
	YSDKLoginManager.LoginUi ui;

	@Before
	public void setUp() {
		YSDKApi.calls.clear();
		YSDKApi.init();
		ui = (YSDKLoginManager.LoginUi) YSDKLoginManager.getInstance().getLoginUi();
	}

	ActivityController<YSDKLoginActivity> start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), YSDKLoginActivity.class)
				.putExtra(YSDKLoginActivity.YSDK_LOGIN_UI_ACTIVITY_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		ActivityController<YSDKLoginActivity> c = Robolectric.buildActivity(YSDKLoginActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	View closeButton(YSDKLoginActivity a) {
		return a.findViewById(a.getResources().getIdentifier("com_tencent_ysdk_login_activity_close", "id", a.getPackageName()));
	}

	/**
	 * The orientation extra is applied, and the activity becomes both the UI's host and its
	 * callback. The close button stays invisible until the UI reports itself hidden, and clicking
	 * it closes the UI and finishes the activity.
	 */
	@Test
	public void startsLoginUiAndCloses() {
		YSDKLoginActivity a = start().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		assertSame(a, ui.host);
		assertSame(a, ui.callback);
		View close = closeButton(a);
		assertEquals(View.INVISIBLE, close.getVisibility());
		a.onLoginUiVisibleChanged(false);
		assertEquals(View.VISIBLE, close.getVisibility());
		close.performClick();
		assertTrue(ui.closed);
		assertTrue(a.isFinishing());
	}

	/**
	 * With no login UI registered, the activity finishes as soon as it starts.
	 */
	@Test
	public void finishesWithoutLoginUi() {
		YSDKLoginManager.getInstance().setLoginUi(null);
		assertTrue(start().get().isFinishing());
	}

	/**
	 * Activity results are passed to YSDKApi. A new intent attaches the activity as host again
	 * without finishing it, and destroy clears the host.
	 */
	@Test
	public void passesOnResultsNewIntentAndDestroy() {
		ActivityController<YSDKLoginActivity> c = start();
		c.get().onActivityResult(3, 4, null);
		assertEquals("onActivityResult:3:4", YSDKApi.calls.get(YSDKApi.calls.size() - 1));
		ui.host = null;
		c.newIntent(new Intent());
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(c.get(), ui.host);
		assertFalse(c.get().isFinishing());
		c.pause().stop().destroy();
		assertNull(ui.host);
	}
}
