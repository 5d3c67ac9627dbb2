/*
 * Sends funType requests through AsynPassport.others and checks what the HeroSdk double records in
 * sdk.calls, which callbacks NativeSide receives and which activities start. Each test starts from
 * the fresh SDK, game activity and passport built by PassportCase.startGame. The subList(3, ...)
 * slices skip the three calls recorded during set-up, leaving only what the test itself caused.
 * The others() helper drains NativeSide, so GL-thread replies are already recorded when a test
 * asserts.
 */
package com.privelix.sdkMethod;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.privelix.sdk_webview_lib.PostUrlActivity;
import com.privelix.start.NativeSide;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSensor;

/** Entrances and SDK events, agreements, the OPPO game centre and the accelerometer. */
public class EntranceAgreementTest extends PassportCase {

	@Test
	public void bbsAndEntrancesOpenOnlyWhenSdkShowsThem() {
		// The expected list below starts with callExtendApi:7, which comes from this enterbbs
		// request.
		others("{'funType':'enterbbs'}");
		String[] shows = {"showTactic", "showClub", "showShop", "showPray", "showHeroShare"};
		// sdk.shownEntrances is still empty here, so none of these five requests may record a
		// call.
		for (String f : shows) {
			others("{'funType':'" + f + "'}");
		}
		// showHeroShare maps to the spread entrance, so "spread" must be shown for it to open
		// pull/index.html.
		sdk.shownEntrances.addAll(asList("tactic", "club", "shop", "pray", "spread"));
		for (String f : shows) {
			others("{'funType':'" + f + "'}");
		}
		assertEquals(asList("callExtendApi:7", "showEntrance:tactic:sdk/index.html", "showEntrance:club:sdk/club.html",
				"showEntrance:shop:shop/index.html", "showEntrance:pray:pray/index.html",
				"showEntrance:spread:pull/index.html"), sdk.calls.subList(3, sdk.calls.size()));
	}

	@Test
	public void sdkEventsReachNativeSide() {
		// Four spot messages come back unchanged, "pot" comes back as spreadpot and "other"
		// produces nothing. With the recharge message's "buy", that makes six callbacks.
		for (String m : new String[] {"gonglvspot", "clubpot", "shoppot", "pot", "praypot", "other"}) {
			sdk.getEventListener().onReceiveMessage(m);
		}
		sdk.getEventListener().onMessageRecharge(new JSONObject());
		// Settling runs the queued GL-thread work, so NativeSide.calls is complete. Quotes are
		// swapped for ' to match the expected literal.
		NativeSide.settle();
		StringBuilder got = new StringBuilder();
		for (String s : NativeSide.calls) {
			got.append(s.replace('"', '\'')).append(' ');
		}
		assertEquals("callBack(1,{'return':'gonglvspot'})@GLThread callBack(1,{'return':'clubpot'})@GLThread "
				+ "callBack(1,{'return':'shoppot'})@GLThread callBack(1,{'return':'spreadpot'})@GLThread "
				+ "callBack(1,{'return':'praypot'})@GLThread callBack(1,{'return':'buy'})@GLThread ", got.toString());
	}

	@Test
	public void userAgreement1ChoosesUrlByItsRules() throws Exception {
		// protocolResult holds the user and privacy agreement URLs that the showUserAgreement1
		// rules can fall back to.
		sdk.protocolResult = new JSONObject("{'userAgrUrl':'http://u','priAgrUrl':'http://p'}");
		String a = "{'funType':'showUserAgreement1',";
		// Expected trace: tag 2 with force true keeps the given url. Tag 2 with force false opens
		// the privacy URL. Tag 1 with an empty url opens the user URL. Tags 3 and 9 keep the given
		// url.
		others(a + "'url':'http://c','force':'true','tag':'2'}");
		others(a + "'url':'http://c','force':'false','tag':'2'}");
		others(a + "'url':'','force':'true','tag':'1'}");
		others(a + "'url':'http://c','tag':'3'}");
		others(a + "'url':'http://c','tag':'9'}");
		// The tag is parsed as an integer, so "x" throws NumberFormatException out of
		// passport.others and opens nothing. The list then holds five entries.
		assertThrows(NumberFormatException.class, () -> passport.others(a + "'url':'http://c','tag':'x'}"));
		assertEquals(asList("openUrl:http://c", "openUrl:http://p", "openUrl:http://u", "openUrl:http://c",
				"openUrl:http://c"), sdk.calls.subList(3, sdk.calls.size()));
	}

	@Test
	public void userAgreementOpensPageWithSdkUrlAndOrientation() throws Exception {
		sdk.protocolResult = new JSONObject("{'sdkAgrUrl':'http://s'}");
		// The key is read as spelled, 'oreintation'. With an empty url the page loads sdkAgrUrl
		// and requests orientation 7.
		others("{'funType':'showUserAgreement','url':'','tag':'4','oreintation':'7'}");
		Intent i = shadowOf(game).getNextStartedActivity();
		assertEquals(PostUrlActivity.class.getName(), i.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(PostUrlActivity.class, i).setup().get();
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://s 7", shadowOf(web).getLastLoadedUrl() + " " + page.getRequestedOrientation());
		// With force true the given url is passed on unchanged, and no orientation extra is put on
		// the intent.
		others("{'funType':'showUserAgreement','url':'http://c','force':'true','tag':'4','oreintation':'6'}");
		i = shadowOf(game).getNextStartedActivity();
		assertEquals("http://c false", i.getStringExtra("url") + " " + i.hasExtra("oreintation"));
	}

	@Test
	public void protocolResultRepliedAsCode12() throws Exception {
		sdk.protocolResult = new JSONObject("{'userAgrUrl':'http://u'}");
		others("{'funType':'getProtocolResult'}");
		// JSONObject.toString escapes '/' as '\/', hence the escaped slashes in the expected reply
		// on code 12.
		assertEquals("{'userAgrUrl':'http:\\/\\/u'}", reply(12));
	}

	@Test
	public void oppoGameCentreLaunchedThenGameEnds() {
		// exitOf traps System.exit. Status 0 shows the game asked for a normal exit after starting
		// the game-centre package.
		assertEquals(0, exitOf(() -> passport.others("{'funType':'openOPPOGameCenter'}")));
		Intent i = shadowOf(game).getNextStartedActivity();
		assertEquals("com.nearme.gamecenter " + Intent.ACTION_MAIN, i.getPackage() + " " + i.getAction());
		assertTrue(game.isFinishing());
	}

	@Test
	public void accelerometerTurnedOn() {
		SensorManager sm = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
		// The shadow SensorManager reports only sensors added to it, so an accelerometer is added
		// first. createAccelerometer can then register Cocos2dxHelper.sAccelerometer on it.
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		others("{'funType':'createAccelerometer'}");
		assertTrue(shadowOf(sm).hasListener(Cocos2dxHelper.sAccelerometer));
	}
}
