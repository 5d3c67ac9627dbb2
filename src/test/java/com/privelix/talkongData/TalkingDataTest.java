/*
 * Checks that WydTalkingDataCpa forwards init, register, login and pay to the TalkingDataAppCpa
 * double only once the main looper runs, in call order. It also checks how amount and currency are
 * converted. setUp clears recorded events and the SDKDSPort singleton so each initSDK builds fresh
 * state.
 */
package com.privelix.talkongData;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tendcloud.appcpa.TalkingDataAppCpa;

import org.cocos2dx.hellolua.HelloLua;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TalkingDataTest {
	private Activity game;
	private WydTalkingDataCpa cpa;

	@Before
	public void setUp() {
		game = Robolectric.buildActivity(HelloLua.class).setup().get();
		TalkingDataAppCpa.events.clear();
		SDKDSPort.instance = null;
		cpa = new WydTalkingDataCpa(0x16L);
	}

	private void initAndPay(String other) {
		cpa.initSDK("{\"SDKInitConfig\":{\"AppKey\":\"td-key\"},\"SDKchannelId\":\"25\",\"SDKOtherConfig\":{" + other + "}}");
		cpa.onPay("{\"account\":\"u1\",\"orderId\":\"o1\",\"amount\":\"6\"}");
		// The calls are posted to the main looper, and idle runs them before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void callsReachTalkingDataOnMainThreadInOrder() {
		cpa.initSDK("{\"SDKInitConfig\":{\"AppKey\":\"td-key\"},\"SDKchannelId\":\"25\",\"SDKOtherConfig\":{\"currencySymbol\":\"$\"}}");
		cpa.onregister("u1");
		cpa.onlogin("u1");
		cpa.others("{\"any\":1}");
		cpa.onPay("{\"account\":\"u1\",\"orderId\":\"o1\",\"amount\":\"6\"}");
		// Nothing reaches the library before the looper runs. others records no event at all.
		assertTrue(TalkingDataAppCpa.events.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		// Amount "6" is multiplied by 100 to 600, and the "$" symbol maps to USD. The context
		// passed on is the game activity.
		assertEquals(asList("init:td-key:25", "register:u1", "login:u1", "pay:u1:o1:600:USD"), TalkingDataAppCpa.events);
		assertSame(game, TalkingDataAppCpa.context);
	}

	@Test
	public void currencyIsCnyForOtherSymbolsAndEmptyWithoutOne() {
		initAndPay("\"currencySymbol\":\"¥\"");
		// Clearing the singleton lets the second initSDK take the new config. "¥" gives CNY and no
		// symbol gives an empty currency.
		SDKDSPort.instance = null;
		initAndPay("");
		assertEquals(asList("init:td-key:25", "pay:u1:o1:600:CNY", "init:td-key:25", "pay:u1:o1:600:"), TalkingDataAppCpa.events);
	}

	@Test
	public void initWithoutConfigObjectsAndPayAmountForms() {
		// Without SDKInitConfig the app key is empty. Numeric 6.5 gives 650, "0.99" gives 99 and a
		// missing amount gives 0.
		cpa.initSDK("{\"SDKchannelId\":\"25\"}");
		cpa.onPay("{\"account\":\"u1\",\"orderId\":\"o1\",\"amount\":6.5}");
		cpa.onPay("{\"account\":\"u1\",\"orderId\":\"o2\",\"amount\":\"0.99\"}");
		cpa.onPay("{\"account\":\"u1\",\"orderId\":\"o3\"}");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(asList("init::25", "pay:u1:o1:650:", "pay:u1:o2:99:", "pay:u1:o3:0:"), TalkingDataAppCpa.events);
	}
}
