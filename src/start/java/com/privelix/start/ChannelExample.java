/*
 * Runs under Robolectric. It builds the channel Factory by class name, registers init and login
 * listeners on RalsaTec that only print, and runs the factory's lifecycle onCreate and SDK init on
 * a Robolectric activity. It then clicks QQ in the login dialog, and the printed lines show the
 * order in which the listeners fire.
 */
package com.privelix.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.ralsatec.RalsaTec;
import com.ralsatec.base.IFactoryBase;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.listener.IInitListener;
import com.ralsatec.listener.ILoginListener;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Does the aggregator's part for the YSDK channel plug-in: loads its Factory by name, sets the
 * listeners, initialises the channel and logs in with a QQ account picked in the login dialog.
 * Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelExample {
	static void step(String text) {
		System.out.println("[channel] " + text);
	}

	@Test
	public void loginWithQQ() throws Exception {
		// Loading by name leaves IFactoryBase as the only compile-time type needed; newInstance
		// requires a public no-argument constructor.
		IFactoryBase factory = (IFactoryBase) Class.forName("com.ralsatec.channel.ysdk.Factory").newInstance();
		step("loaded " + factory.getClass().getName());
		RalsaTec.getInstance().setInitListener(new IInitListener() {
			@Override
			public void onSuccess() {
				step("init listener: success");
			}

			@Override
			public void onFailed(String msg) {
				step("init listener: failed " + msg);
			}
		});
		RalsaTec.getInstance().setLoginListener(new ILoginListener() {
			@Override
			public void onSuccess(UserInfo user) {
				step("login listener: success uid=" + user.getUid() + " username=" + user.getUsername()
						+ " token=\"" + user.getToken() + "\"");
			}

			@Override
			public void onFailed(String msg) {
				step("login listener: failed " + msg);
			}

			@Override
			public void onCancel() {
				step("login listener: cancel");
			}
		});
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		factory.getLifecycle().onCreate(activity);
		factory.getSdk().init(activity);
		// The QQ account is set on YSDKApi before login starts, so it is already in place when the
		// picker's QQ button is clicked.
		YSDKApi.signInAs(ePlatform.QQ, "qq-open-id-42", "qq-token");
		step("getUser().login(activity)");
		factory.getUser().login(activity);
		Dialog picker = ShadowDialog.getLatestDialog();
		step("login picker showing: " + picker.isShowing() + "; clicking QQ");
		// The view id is resolved at run time from the resource name hu_img_qq in the activity's
		// package. Idling the main looper afterwards lets the work posted by the click run before
		// the login params are read.
		picker.findViewById(activity.getResources().getIdentifier("hu_img_qq", "id", activity.getPackageName())).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		step("channel login params: " + factory.getUser().getChannelLoginParams());
	}
}
