package com.privelix.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.herosdk.HeroSdk;
import com.herosdk.bean.UserInfo;
import com.privelix.passport.AsynPassport;
import com.privelix.sdkMethod.EgameSplash;

import java.time.Duration;

import org.cocos2dx.hellolua.HelloLua;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app as Android would (the manifest's Application, then the launcher activity), lets
 * the splash and logo video end, opens the game activity, then plays the native game's part once:
 * sign-in set-up and login through AsynPassport. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	static void step(String text) {
		System.out.println("[start] " + text);
	}

	/** Launches the splash; returns the game activity that its end starts, created and resumed. */
	public static Activity launch() {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(2000, 50));
		step("application: " + RuntimeEnvironment.getApplication().getClass().getName());
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		EgameSplash splash = Robolectric.buildActivity(EgameSplash.class, launcher).setup().get();
		step("launcher activity: " + splash.getClass().getName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		step("splash stopped: " + EgameSplash.isSplashStop + ", splash finishing: " + splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		step("started: " + next.getComponent().getClassName());
		Activity game = Robolectric.buildActivity(HelloLua.class, next).setup().get();
		step("game activity resumed: " + game.getClass().getName());
		return game;
	}

	@Test
	public void start() {
		launch();
		HeroSdk.getInstance().signedInUser = new UserInfo("10001", "token-10001");
		HeroSdk.getInstance().thirdChannelId = 25;
		step("native side: new AsynPassport(0x7f00)");
		AsynPassport passport = new AsynPassport(0x7f00L);
		String config = "{\"SDKInitConfig\":{\"AppId\":\"1001\",\"AppKey\":\"key\"},\"SDKchannelId\":\"25\"}";
		step("native side: init(" + config + ")");
		passport.init(config);
		step("native side: login(\"\")");
		passport.login("");
		NativeSide.settle();
		for (String call : NativeSide.calls) {
			step("native side received: " + call);
		}
	}
}
