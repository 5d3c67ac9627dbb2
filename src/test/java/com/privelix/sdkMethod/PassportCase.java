/*
 * Base fixture for the sdkMethod tests. Before each test it clears static state, starts HelloLua
 * through Robolectric and builds an AsynPassport initialised with channel 25. The helpers cover
 * the common pattern: send a request, drain NativeSide with settle, then read the callbacks it
 * recorded. Resets happen before HeroSdk.getInstance and the activity set-up, so the calls a test
 * sees start from the set-up calls alone.
 */
package com.privelix.sdkMethod;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.herosdk.HeroSdk;
import com.privelix.passport.AsynPassport;
import com.privelix.start.NativeSide;

import java.lang.reflect.Field;
import java.security.Permission;

import org.cocos2dx.hellolua.HelloLua;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The game activity running, the native side's AsynPassport made and given its config. */
@RunWith(RobolectricTestRunner.class)
public abstract class PassportCase {
	HeroSdk sdk;
	ActivityController<HelloLua> ctl;
	HelloLua game;
	AsynPassport passport;

	@Before
	public void startGame() throws Exception {
		// HeroSdk keeps its instance in a private static sInstance. Clearing it by reflection
		// stops one test's recorded state from carrying into the next.
		Field f = HeroSdk.class.getDeclaredField("sInstance");
		f.setAccessible(true);
		f.set(null, null);
		SDKPort.instance = null;
		EgameSplash.oppoIsStartFromOgc = false;
		NativeSide.calls.clear();
		sdk = HeroSdk.getInstance();
		ctl = Robolectric.buildActivity(HelloLua.class).setup();
		game = ctl.get();
		passport = new AsynPassport(0x7f00L);
		// The config uses single quotes, which org.json accepts. Channel 25 later shows up as
		// channelId in login replies.
		passport.init("{'SDKInitConfig':{'AppId':'1001','AppKey':'k'},'SDKchannelId':'25'}");
	}

	void others(String json) {
		passport.others(json);
		NativeSide.settle();
	}

	/** The last reply of this code the native side got, on its GL thread, with ' for ". */
	String reply(int code) {
		NativeSide.settle();
		// Every recorded call is scanned and the last match wins. If none matches, c stays null,
		// c.endsWith throws NullPointerException and the test fails.
		String p = "callBack(" + code + ",", c = null;
		for (String s : NativeSide.calls) {
			if (s.startsWith(p)) c = s;
		}
		assertTrue(c, c.endsWith(")@GLThread"));
		// Example: callBack(0,{"return":"fail"})@GLThread loses its prefix and suffix and becomes
		// {'return':'fail'}.
		return c.substring(p.length(), c.lastIndexOf(")@")).replace('"', '\'');
	}

	long count(int code) {
		NativeSide.settle();
		return NativeSide.calls.stream().filter(s -> s.startsWith("callBack(" + code + ",")).count();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void click(AlertDialog d, int which) {
		d.getButton(which).performClick();
		NativeSide.settle();
	}

	/** Runs r with System.exit stopped; returns the status asked for, or -1. */
	static int exitOf(Runnable r) {
		// A one-element array lets the anonymous SecurityManager write the status. It stays -1 if
		// r never calls System.exit.
		int[] status = {-1};
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission p) {
			}

			@Override
			public void checkExit(int s) {
				status[0] = s;
				// Throwing stops the JVM exit. The catch below swallows the exception, and finally
				// removes the manager even when r throws something else.
				throw new SecurityException("exit " + s);
			}
		});
		try {
			r.run();
		} catch (SecurityException e) {
		} finally {
			System.setSecurityManager(null);
		}
		return status[0];
	}
}
