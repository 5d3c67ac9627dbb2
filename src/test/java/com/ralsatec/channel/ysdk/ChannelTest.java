/*
 * Drives the YSDK channel code through its factory under Robolectric. setUp clears the Sdk, User
 * and Lifecycle singletons and the RalsaTec state by reflection, then builds the factory by class
 * name and runs onCreate and init on a new activity. Each test then calls the factory's Sdk, User
 * or Lifecycle objects, or pushes login and wakeup results into the YSDK user listener. Results
 * are read from two logs: events, filled by the Rec listeners, and the calls that YSDKApi records.
 * Clicks and notifications are followed by idle(), because the code under test posts some of its
 * work to the main looper.
 */
package com.ralsatec.channel.ysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.os.Looper;
import android.view.View;

import com.ralsatec.RalsaTec;
import com.ralsatec.base.IFactoryBase;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.channel.ysdk.callback.YSDKCallback;
import com.ralsatec.listener.IExitListener;
import com.ralsatec.listener.IInitListener;
import com.ralsatec.listener.ILoginListener;
import com.ralsatec.listener.ILogoutListener;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
	/**
	 * Every listener callback lands here as "name:kind[:detail]". setUp clears it as its last
	 * step, so each test sees only its own events.
	 */
	final List<String> events = new ArrayList<>();
	/**
	 * A process-wide singleton whose customParams, loginRefusals, debugMode and userInfo outlive a
	 * test, which is why setUp resets each of them.
	 */
	final RalsaTec tec = RalsaTec.getInstance();
	IFactoryBase factory;
	Activity activity;

	/**
	 * A single class implements all four listener interfaces, so one set of methods serves init,
	 * exit, login and logout. The name prefix in each event tells which listener fired.
	 */
	class Rec implements IInitListener, IExitListener, ILoginListener, ILogoutListener {
		final String name;

		Rec(String name) {
			this.name = name;
		}

		public void onSuccess() {
			events.add(name + ":success");
		}

		/**
		 * A login success is logged as uid then token, so one event carries both values the test
		 * compares.
		 */
		public void onSuccess(UserInfo u) {
			events.add(name + ":success:" + u.getUid() + ":" + u.getToken());
		}

		public void onFailed(String msg) {
			events.add(name + ":failed:" + msg);
		}

		public void onCancel() {
			events.add(name + ":cancel");
		}
	}

	/**
	 * Sdk.init gets its config through the activity's getAssets(). Setting the static field before
	 * the activity is built lets a test choose which ysdkconf.ini, if any, init finds.
	 */
	public static class ConfActivity extends Activity {
		static AssetManager assets;

		@Override
		public AssetManager getAssets() {
			return assets;
		}
	}

	/**
	 * Writes a declared field, including private or static ones; pass null as target for a static
	 * field. Reflection errors become a RuntimeException, so a renamed field fails the test at
	 * once instead of silently leaving old state.
	 */
	static void set(Object target, Class<?> c, String name, Object value) {
		try {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			f.set(target, value);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	@Before
	public void setUp() throws Exception {
		// Setting the static instance fields to null drops any dialog, activity or login state the
		// previous test left in these singletons.
		for (Class<?> c : Arrays.asList(Sdk.class, User.class, Lifecycle.class)) {
			set(null, c, "instance", null);
		}
		set(null, Sdk.class, "mActivity", null);
		set(tec, RalsaTec.class, "userInfo", null);
		tec.customParams.clear();
		tec.loginRefusals = 0;
		tec.debugMode = false;
		// Logging out of YSDKApi and clearing its calls and accounts makes each test start from a
		// signed-out YSDK with nothing recorded.
		YSDKApi.logout();
		YSDKApi.calls.clear();
		YSDKApi.accounts.clear();
		tec.setInitListener(new Rec("init"));
		tec.setExitListener(new Rec("exit"));
		tec.setLoginListener(new Rec("login"));
		tec.setLogoutListener(new Rec("logout"));
		// newInstance needs a public no-argument constructor on Factory.
		factory = (IFactoryBase) Class.forName("com.ralsatec.channel.ysdk.Factory").newInstance();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// onCreate and init run here as the game would run them, and the events and calls they
		// produce (such as "init:success") are cleared right after, so assertions start from empty
		// logs.
		factory.getLifecycle().onCreate(activity);
		factory.getSdk().init(activity);
		events.clear();
		YSDKApi.calls.clear();
	}

	/**
	 * getIdentifier returns 0 for an unknown name, in which case findViewById gives null and the
	 * test fails with an exception rather than an assertion.
	 */
	int id(String name) {
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	Dialog picker() {
		return User.getInstance().getLoginDialog();
	}

	/**
	 * The message is "m" plus the flag, so flag 1004 gives "m1004". Failure events echo that text,
	 * which lets a test tell which notification caused them.
	 */
	void notifyLogin(int flag) {
		UserLoginRet ret = new UserLoginRet();
		ret.flag = flag;
		ret.msg = "m" + flag;
		YSDKApi.getUserListener().OnLoginNotify(ret);
		idle();
	}

	void wakeup(int flag) {
		WakeupRet ret = new WakeupRet();
		ret.flag = flag;
		YSDKApi.getUserListener().OnWakeupNotify(ret);
		idle();
	}

	/**
	 * The anti-addiction log switch turns on for "Yes" but not for "yes", so the comparison is
	 * case-sensitive, and it leaves debugMode off. With no exit dialog, exit reports success at
	 * once.
	 */
	@Test
	public void initSetsListenersAndAnswers() {
		tec.customParams.put("channel_anti_addict_log_debug", "Yes");
		factory.getSdk().init(activity);
		assertTrue(YSDKApi.getUserListener() instanceof YSDKCallback);
		assertTrue(YSDKApi.antiAddictLogEnable);
		assertFalse(tec.debugMode);
		factory.getSdk().exit(activity);
		assertEquals(Arrays.asList("init:success", "exit:success"), events);
		tec.customParams.put("channel_anti_addict_log_debug", "yes");
		factory.getSdk().init(activity);
		assertFalse(YSDKApi.antiAddictLogEnable);
	}

	/**
	 * A ysdk_url line naming the YSDKTEST host, even with an upper-case scheme, turns debugMode
	 * on. An AssetManager without ysdkconf.ini makes init report one failure instead of success.
	 */
	@Test
	public void testUrlLineSwitchesDebugOnAndMissingConfigFailsInit() throws Exception {
		File zip = File.createTempFile("conf", ".zip");
		zip.deleteOnExit();
		// The zip is laid out like a package, with the file under assets/, so an AssetManager
		// given this path serves it as ysdkconf.ini.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("assets/ysdkconf.ini"));
			out.write(";x\nysdk_url=HTTPS://YSDKTEST.qq.com\n".getBytes("UTF-8"));
		}
		AssetManager assets = new AssetManager();
		assets.addAssetPath(zip.getPath());
		ConfActivity.assets = assets;
		factory.getSdk().init(Robolectric.buildActivity(ConfActivity.class).setup().get());
		assertTrue(tec.debugMode);
		assertEquals(Arrays.asList("init:success"), events);
		events.clear();
		ConfActivity.assets = new AssetManager();
		factory.getSdk().init(Robolectric.buildActivity(ConfActivity.class).setup().get());
		assertEquals(1, events.size());
		assertTrue(events.get(0).startsWith("init:failed:"));
	}

	/**
	 * callExtendApi(7) called from a worker thread returns true at once, but performFeature:bbs
	 * appears only after the main looper idles, so that work is posted to the main thread. Extend
	 * API 9 maps to vplayer, and a null activity gives false. The splash API returns false for the
	 * activity already current since setUp and leaves it running; on another activity it returns
	 * true and finishes that activity.
	 */
	@Test
	public void extendApis() throws Exception {
		boolean[] handled = new boolean[1];
		Thread t = new Thread(() -> handled[0] = factory.getSdk().callExtendApi(activity, 7));
		t.start();
		t.join();
		assertTrue(handled[0]);
		assertFalse(YSDKApi.calls.contains("performFeature:bbs"));
		idle();
		assertTrue(factory.getSdk().callExtendApi(activity, 9));
		assertEquals(Arrays.asList("performFeature:bbs", "performFeature:vplayer"), YSDKApi.calls);
		assertFalse(factory.getSdk().callExtendApi(null, 7));
		Activity second = Robolectric.buildActivity(Activity.class).setup().get();
		assertFalse(factory.getSdk().callExtendApi(activity, Sdk.YSDK_SPLASH_EXTEND_API));
		assertFalse(factory.getSdk().callExtendApi(activity, Sdk.YSDK_SPLASH_EXTEND_API));
		assertFalse(activity.isFinishing());
		assertTrue(factory.getSdk().callExtendApi(second, Sdk.YSDK_SPLASH_EXTEND_API));
		assertTrue(second.isFinishing());
	}

	/**
	 * The game_mainActivity param reaches YSDK at application init, and agreeing to the protocol
	 * turns on YSDK's sensitive permission switch. onStop hides the picker and drops it: picker()
	 * is still null at 99 ms after onRestart, and a new picker shows at 100 ms. A picker dismissed
	 * before onStop does not come back. Destroying an old activity keeps a later resumed one as
	 * the current activity.
	 */
	@Test
	public void lifecycle() {
		tec.customParams.put("game_mainActivity", "org.cocos2dx.hellolua.HelloLua");
		factory.getLifecycle().onApplicationInit(RuntimeEnvironment.getApplication());
		assertEquals("org.cocos2dx.hellolua.HelloLua", YSDKApi.mainActivity);
		YSDKApi.sensitivePermissionSwitch = false;
		tec.agreeProtocol();
		assertTrue(YSDKApi.sensitivePermissionSwitch);
		factory.getUser().login(activity);
		Dialog shown = picker();
		factory.getLifecycle().onStop(activity);
		assertFalse(shown.isShowing());
		factory.getLifecycle().onRestart(activity);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(99));
		assertNull(picker());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertTrue(picker().isShowing());
		User.getInstance().dismissLoginView();
		factory.getLifecycle().onStop(activity);
		factory.getLifecycle().onRestart(activity);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertNull(picker());
		factory.getLifecycle().onActivityResult(activity, 5, -1, null);
		assertTrue(YSDKApi.calls.contains("onActivityResult:5:-1"));
		Activity second = Robolectric.buildActivity(Activity.class).setup().get();
		factory.getLifecycle().onResume(second);
		factory.getLifecycle().onDestroy(activity);
		assertSame(second, Lifecycle.getInstance().getActivity());
	}

	/**
	 * The picker shows QQ and WeChat and hides phone unless enable_phone_login is set. Tapping QQ
	 * closes it and reports the open id as uid. The channel login params then carry pf,
	 * access_token, pf_key and platform for the QQ account.
	 */
	@Test
	public void loginThroughPicker() throws Exception {
		YSDKApi.signInAs(ePlatform.QQ, "qq-open", "qq-token");
		factory.getUser().login(activity);
		Dialog shown = picker();
		assertTrue(shown.isShowing());
		assertEquals(View.VISIBLE, shown.findViewById(id("hu_img_qq")).getVisibility());
		assertEquals(View.VISIBLE, shown.findViewById(id("hu_img_wx")).getVisibility());
		assertEquals(View.GONE, shown.findViewById(id("hu_img_phone")).getVisibility());
		shown.findViewById(id("hu_img_qq")).performClick();
		idle();
		assertFalse(shown.isShowing());
		assertEquals(Arrays.asList("login:success:qq-open:"), events);
		JSONObject params = new JSONObject(factory.getUser().getChannelLoginParams());
		assertEquals("desktop_m_qq", params.getString("pf"));
		assertEquals("qq-token", params.getString("access_token"));
		assertEquals("pfkey-qq-open", params.getString("pf_key"));
		assertEquals("qq", params.getString("platform"));
	}

	/**
	 * Once the first phone login succeeds, a second login with userInfo cleared succeeds without
	 * opening any new dialog.
	 */
	@Test
	public void phoneLoginAndLoginRecord() throws Exception {
		tec.customParams.put("enable_phone_login", "true");
		YSDKApi.signInAs(ePlatform.Phone, "ph-open", "ph-token");
		factory.getUser().login(activity);
		assertEquals(View.VISIBLE, picker().findViewById(id("hu_img_phone")).getVisibility());
		picker().findViewById(id("hu_img_phone")).performClick();
		idle();
		assertEquals("phone", new JSONObject(factory.getUser().getChannelLoginParams()).getString("platform"));
		set(tec, RalsaTec.class, "userInfo", null);
		events.clear();
		Dialog before = ShadowDialog.getLatestDialog();
		factory.getUser().login(activity);
		assertEquals(Arrays.asList("login:success:ph-open:"), events);
		assertEquals(before, ShadowDialog.getLatestDialog());
	}

	/**
	 * With one refusal, YSDK login runs twice on the same platform (two "login:2" entries) before
	 * success. With two refusals, a later login, which needs no picker click, ends in the failure
	 * "login refused by server".
	 */
	@Test
	public void refusedLoginRetriesOnceOnSamePlatform() {
		YSDKApi.signInAs(ePlatform.WX, "wx-open", "wx-token");
		tec.loginRefusals = 1;
		factory.getUser().login(activity);
		picker().findViewById(id("hu_img_wx")).performClick();
		idle();
		assertEquals(Arrays.asList("login:2", "login:2"), YSDKApi.calls);
		assertEquals(Arrays.asList("login:success:wx-open:"), events);
		events.clear();
		set(tec, RalsaTec.class, "userInfo", null);
		tec.loginRefusals = 2;
		factory.getUser().login(activity);
		idle();
		assertEquals(Arrays.asList("login:failed:login refused by server"), events);
	}

	/**
	 * Backing out of the picker reports cancel, not failure.
	 */
	@Test
	public void backingOutOfPickerCancels() {
		factory.getUser().login(activity);
		picker().onBackPressed();
		idle();
		assertEquals(Arrays.asList("login:cancel"), events);
	}

	/**
	 * Flag -1 shows a toast with the flag and reopens the picker without any event. Flag 1001
	 * reports cancel and also reopens it.
	 */
	@Test
	public void errorAndCancelFlagsShowPickerAgain() {
		factory.getUser().login(activity);
		User.getInstance().dismissLoginView();
		notifyLogin(-1);
		assertEquals("YSDK Error:-1", ShadowToast.getTextOfLatestToast());
		assertTrue(picker().isShowing());
		assertTrue(events.isEmpty());
		User.getInstance().dismissLoginView();
		notifyLogin(1001);
		assertEquals(Arrays.asList("login:cancel"), events);
		assertTrue(picker().isShowing());
	}

	/**
	 * For each of these flags, exactly one new AlertDialog appears, with a message about QQ or
	 * WeChat being missing or too old. The login failure with text "m" plus the flag is reported
	 * only once its positive button is pressed.
	 */
	@Test
	public void notInstalledAndOldVersionFlagsShowOneErrorDialog() {
		int[] flags = {1004, 1005, 2000, 2001};
		String[] texts = {"没有安装QQ", "QQ版本太低", "没有安装微信", "微信版本太低"};
		for (int i = 0; i < flags.length; i++) {
			int before = ShadowDialog.getShownDialogs().size();
			events.clear();
			notifyLogin(flags[i]);
			assertEquals(before + 1, ShadowDialog.getShownDialogs().size());
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			assertTrue(shadowOf(dialog).getMessage().toString().contains(texts[i]));
			assertTrue(events.isEmpty());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			assertEquals(Arrays.asList("login:failed:m" + flags[i]), events);
		}
	}

	/**
	 * Login flag 3105 logs out of YSDK and reports logout success. Wakeup 3302 does nothing and
	 * 3301 logs out. With a QQ account logged in, each 3303 builds a new account-prompt dialog:
	 * its positive button gives switchUser(false) and its neutral button switchUser(true).
	 * User.logout reports logout success.
	 */
	@Test
	public void logoutAndWakeupNotifications() {
		notifyLogin(3105);
		assertEquals(Arrays.asList("logout:success"), events);
		assertEquals(Arrays.asList("logout"), YSDKApi.calls);
		YSDKApi.calls.clear();
		wakeup(3302);
		assertTrue(YSDKApi.calls.isEmpty());
		wakeup(3301);
		assertEquals(Arrays.asList("logout"), YSDKApi.calls);
		YSDKApi.calls.clear();
		YSDKApi.signInAs(ePlatform.QQ, "qq-open", "t");
		YSDKApi.login(ePlatform.QQ);
		wakeup(3303);
		AlertDialog diff = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("异账号提示", shadowOf(diff).getTitle().toString());
		diff.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		wakeup(3303);
		AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotSame(diff, again);
		again.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals(Arrays.asList("login:1", "switchUser:false", "switchUser:true"), YSDKApi.calls);
		factory.getUser().logout(activity);
		assertEquals("logout:success", events.get(events.size() - 1));
	}

	/**
	 * The fields reach YSDK in the order server id, server name, role id, role name, create time,
	 * level. A create time that is not a number means nothing is reported, so the calls list stays
	 * at one entry.
	 */
	@Test
	public void roleReport() {
		RoleInfo role = new RoleInfo();
		role.setServerId("s1");
		role.setServerName("Server");
		role.setRoleId("r1");
		role.setRoleName("Role");
		role.setRoleLevel("12");
		role.setRoleCreateTime("1700000000");
		factory.getUser().submitRoleInfo(activity, role, 1);
		assertEquals(Arrays.asList("reportGameRoleInfo:s1:Server:r1:Role:1700000000:12"), YSDKApi.calls);
		role.setRoleCreateTime("yesterday");
		factory.getUser().submitRoleInfo(activity, role, 1);
		assertEquals(1, YSDKApi.calls.size());
	}
}
