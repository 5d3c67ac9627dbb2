/*
 * Robolectric tests for app start-up: the manifest's Application, the EgameSplash launcher with
 * its notice dialogs and permission results, the old device-id lookup, and the HelloLua game
 * activity. setUp resets the static EgameSplash flags and HeroSdk's agreeProtocol and recorded
 * calls before each test, because these are shared statics that would otherwise carry over from
 * one test to the next. The helpers wrap reflection on static fields, named preferences, splash
 * creation and reading the next started activity.
 */
package com.privelix.sdkMethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;

import com.herosdk.HeroSdk;
import com.nearme.game.sdk.GameCenterSDK;
import com.privelix.start.StartApp;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileWriter;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.cocos2dx.hellolua.HelloLua;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import wyd.adapter.WydDelegateManager;
import wyd.android.R;
import wyd.android.ui.WYDWebView;
import wyd.android.ui.WZLocation;
import wyd.android.ui.WZNotification;
import wyd.android.utils.UUIDS_OLD;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	/**
	 * Used both to grant storage permissions to the app and as the permission arrays passed to
	 * onRequestPermissionsResult.
	 */
	static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE, READ = Manifest.permission.READ_EXTERNAL_STORAGE;
	Application app;

	public static class OppoApp extends GameApplicationII {
		@Override
		public String getPackageName() {
			return "com.privelix.hero.dandandao.nearme.gamecenter";
		}
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		EgameSplash.isAgreeProtocol = false;
		EgameSplash.isSplashStop = false;
		EgameSplash.oppoIsStartFromOgc = false;
		HeroSdk.getInstance().agreeProtocol = true;
		HeroSdk.getInstance().calls.clear();
	}

	/**
	 * Reads a static field by reflection, first setting it to null when clear is true. Passing
	 * null as the target works only for static fields.
	 */
	static Object field(Class<?> c, String name, boolean clear) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		if (clear) f.set(null, null);
		return f.get(null);
	}

	/**
	 * Mode 0 is Context.MODE_PRIVATE.
	 */
	SharedPreferences prefs(String name) {
		return app.getSharedPreferences(name, 0);
	}

	EgameSplash splash(Intent intent) {
		return Robolectric.buildActivity(EgameSplash.class, intent).setup().get();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so a second call sees the next started
	 * activity, or null.
	 */
	static String started(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void applicationInstallsCrashHandlerAndBugly() throws Exception {
		assertTrue(app instanceof GameApplicationII);
		assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
		// An exception on a fresh thread can only reach the default uncaught handler; the log
		// entry with its message under that tag shows that the handler was installed when the
		// application started.
		Thread t = new Thread(() -> { throw new IllegalStateException("boom"); });
		t.start();
		t.join();
		assertEquals("boom", ShadowLog.getLogsForTag("060ExceptionHandler===").get(0).msg);
	}

	@Test
	public void oldDeviceIdFromPreferencesOrPublicFile() throws Exception {
		// The two file paths are read from UUIDS_OLD itself, so the test writes to the paths that
		// the code checks. Both files are deleted and the cached device field is cleared, so the
		// first check starts with no id anywhere.
		File android = new File((String) field(UUIDS_OLD.class, "FILE_ANDROID", false));
		File dcim = new File((String) field(UUIDS_OLD.class, "FILE_DCIM", false));
		android.getParentFile().mkdirs();
		dcim.getParentFile().mkdirs();
		android.delete();
		dcim.delete();
		field(UUIDS_OLD.class, "device", true);
		UUIDS_OLD.buidleID(app).check();
		assertNull(UUIDS_OLD.getUUID());
		// A stored preference is enough without any storage permission. Clearing it afterwards
		// makes the next check fall back to the file.
		prefs("system_device_id").edit().putString("dervice_id", "pref-id").commit();
		UUIDS_OLD.buidleID(app).check();
		assertEquals("pref-id", UUIDS_OLD.getUUID());
		prefs("system_device_id").edit().clear().commit();
		// With storage permissions granted, the id must be read from the FILE_ANDROID file and
		// also copied into the FILE_DCIM file.
		shadowOf(app).grantPermissions(WRITE, READ);
		try (FileWriter w = new FileWriter(android)) {
			w.write("file-id");
		}
		UUIDS_OLD.buidleID(app).check();
		assertEquals("file-id", UUIDS_OLD.getUUID());
		assertEquals("file-id", new String(Files.readAllBytes(dcim.toPath())));
	}

	@Test
	public void launcherPlaysSplashAndOpensGame() {
		// launch idles the main looper for five seconds of simulated time, so the splash video
		// ends and the next activity is started.
		Activity game = StartApp.launch();
		assertTrue(EgameSplash.isSplashStop);
		assertEquals(HelloLua.class, game.getClass());
	}

	@Test
	public void splashSwallowsBackAndSecondCopyFinishes() {
		EgameSplash s = splash(null);
		// A full back press, down then up, must leave the splash running, while a second copy that
		// is not the task root must finish during create.
		s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(s.isFinishing());
		ActivityController<EgameSplash> second = Robolectric.buildActivity(EgameSplash.class);
		shadowOf(second.get()).setIsTaskRoot(false);
		assertTrue(second.create().get().isFinishing());
	}

	@Test
	@Config(application = OppoApp.class)
	public void oppoBuildRecordsStartFromGameCentre() {
		// Paired by index. Boolean true and the String "yes" must both set the flag, and because
		// the flag is not reset between iterations, the false case shows that each launch sets it
		// again.
		Serializable[] answers = {true, "yes", false};
		boolean[] flags = {true, true, false};
		for (int i = 0; i < answers.length; i++) {
			splash(new Intent().putExtra(GameCenterSDK.EXTRA_FROM_GAME_CENTER, answers[i]));
			assertEquals(flags[i], EgameSplash.oppoIsStartFromOgc);
		}
	}

	@Test
	public void noticeWaitsThenConfirmStoresLaunchAndStartsGame() {
		EgameSplash s = splash(null);
		HeroSdk.getInstance().agreeProtocol = false;
		EgameSplash.isSplashStop = true;
		// The first call has agreeProtocol false and the second has isSplashStop false; no dialog
		// may appear until both conditions hold.
		s.showCheckPermissionsTips(0);
		HeroSdk.getInstance().agreeProtocol = true;
		EgameSplash.isSplashStop = false;
		s.showCheckPermissionsTips(0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		EgameSplash.isSplashStop = true;
		s.showCheckPermissionsTips(0);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.check_permissions_tips_title), shadowOf(d).getTitle());
		assertEquals(app.getString(R.string.check_permissions_tips_confirm), d.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		// The click posts work to the main looper, so it is idled before the stored launch flag
		// and the started activity are checked.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(prefs("ddd2_config").getBoolean("ddd2_config_isLaunched", false));
		assertEquals(HelloLua.class.getName(), started(s));
		// After the launch flag is stored, style 1 shows no new dialog (the latest dialog is still
		// d) and goes straight to HelloLua.
		EgameSplash later = splash(null);
		later.showCheckPermissionsTips(1);
		assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(HelloLua.class.getName(), started(later));
	}

	@Test
	public void noticeStylesOneAndTwoOnlyCloseOthersShowNothing() {
		EgameSplash s = splash(null);
		EgameSplash.isSplashStop = true;
		// Style 3 shows nothing, while styles 1 and 2 share the _1 title and their button only
		// dismisses the dialog, storing no launch flag and starting nothing.
		s.showCheckPermissionsTips(3);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		for (int style = 1; style <= 2; style++) {
			s.showCheckPermissionsTips(style);
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(app.getString(R.string.check_permissions_tips_title_1), shadowOf(d).getTitle());
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			assertFalse(d.isShowing());
		}
		assertFalse(prefs("ddd2_config").contains("ddd2_config_isLaunched"));
		assertNull(started(s));
	}

	@Test
	public void permissionResultCountsDenialsUpToTwoAndCodeOneStartsGame() throws Exception {
		EgameSplash s = splash(null);
		// -1 and 0 are PERMISSION_DENIED and PERMISSION_GRANTED, so only WRITE is denied here.
		// Three denials must leave a count of 2, which is the cap. Request code 2 never starts the
		// game, while code 1 does, even for a single grant.
		int[] results = {-1, 0};
		for (int i = 0; i < 3; i++) s.onRequestPermissionsResult(2, new String[]{WRITE, READ}, results);
		assertEquals("{\"" + WRITE + "\":2}", prefs("ddd2_config").getString("ddd2_config_permission_denied_times", "").replace("\\/", "/"));
		assertNull(started(s));
		s.onRequestPermissionsResult(1, new String[]{READ}, new int[]{0});
		assertEquals(HelloLua.class.getName(), started(s));
	}

	@Test
	public void gameActivityHandsItselfOnAndForwards() throws Exception {
		Class<?>[] helpers = {WYDWebView.class, WZLocation.class, WZNotification.class};
		// The m_activity statics are cleared first, so the later checks show that HelloLua's
		// onCreate set them, not an earlier test.
		for (Class<?> c : helpers) field(c, "m_activity", true);
		ActivityController<HelloLua> c = Robolectric.buildActivity(HelloLua.class).setup();
		HelloLua game = c.get();
		for (Class<?> h : helpers) assertSame(game, field(h, "m_activity", false));
		assertSame(game, SDKPort.getInstance().getContext());
		assertTrue(HeroSdk.getInstance().calls.contains("init:YOUR_APP_ID"));
		String key = "ddd2_config_permission_denied_times";
		// A stored denial count of 2 for CAMERA, with CAMERA then granted, must read 0 after pause
		// and resume.
		prefs("ddd2_config").edit().putString(key, "{\"" + Manifest.permission.CAMERA + "\":2}").commit();
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		c.pause().resume();
		assertTrue(prefs("ddd2_config").getString(key, "").endsWith(":0}"));
		// HelloLua hands the result to SDKPort, and the request code must show up in HeroSdk's
		// recorded calls.
		game.onRequestPermissionsResult(5, new String[]{READ}, new int[]{-1});
		assertTrue(HeroSdk.getInstance().calls.contains("onRequestPermissionsResult:5"));
		Intent[] got = new Intent[1];
		// The lambda serves as a WydDelegate. newIntent goes through HelloLua.onNewIntent to
		// WydDelegateManager, which must pass on the same Intent object.
		WydDelegateManager.addDelegate(i -> got[0] = i);
		Intent wake = new Intent("wake");
		c.newIntent(wake);
		assertSame(wake, got[0]);
	}
}
