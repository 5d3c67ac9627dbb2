package com.privelix.sdkMethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.privelix.start.StartApp;

import org.cocos2dx.hellolua.HelloLua;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherPlaysSplashAndOpensGame() {
		Activity game = StartApp.launch();
		assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplicationII);
		assertTrue(EgameSplash.isSplashStop);
		assertEquals(HelloLua.class, game.getClass());
	}
}
