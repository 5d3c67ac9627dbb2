/*
 * Drives login, purchase, role report, logout, kick and exit through AsynPassport against the
 * HeroSdk double. Tests set fields on sdk first (signedInUser, paymentAllowed,
 * channelHasExitDialog, channelMsg) to choose each outcome. They then read the JSON reply
 * NativeSide received per code: 0 for login, 11 for purchase, 1 for role, logout and kick events.
 * OtherBuild lets a test change the package name the passport sees.
 */
package com.privelix.sdkMethod;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.herosdk.bean.RoleInfo;
import com.herosdk.bean.UserInfo;

import org.cocos2dx.hellolua.HelloLua;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Set-up, login, purchase, role report, logout, kick and exit. */
public class PassportLoginTest extends PassportCase {
	/**
	 * ORDER's fields map onto the SDK's order and role objects, as
	 * purchasePaysOrderForRoleAndRepliesUnpaid checks. TAIL is the end of a successful login reply
	 * when no channel message is set.
	 */
	static final String ORDER = "{'orderNum':'o1','payCode':'p6','name':'Ann','id':'r1','vipLevel':'2',"
			+ "'level':'30','guildName':'g','serverName':'s1','balance':'100','serverId':'9'}";
	static final String TAIL = "'accessToken':'t1','oppo_channel':'-1','oppo_adId':'-1','oppo_isStartFromOGC':'false'}";

	/** The game built for another package. */
	public static class OtherBuild extends HelloLua {
		static String pkg;

		@Override
		public String getPackageName() {
			// A null pkg falls back to the real package, so a test that sets pkg must reset it to
			// null.
			return pkg == null ? super.getPackageName() : pkg;
		}
	}

	Object[] listeners() {
		// Each listener getter is taken in a fixed order so that before and after init can be
		// compared index by index.
		return new Object[] {sdk.getLoginListener(), sdk.getSwitchAccountListener(), sdk.getLogoutListener(),
				sdk.getPayListener(), sdk.getEventListener(), sdk.getKickListener()};
	}

	void signIn() {
		// signIn makes the SDK's login succeed for user u1 with token t1, with third channel 25.
		sdk.signedInUser = new UserInfo("u1", "t1");
		sdk.thirdChannelId = 25;
	}

	@Test
	public void setUpInitsSdkAndInitRegistersListenersForAnyConfig() {
		// Activity set-up alone records these three calls, which is why the other tests slice from
		// index 3.
		assertEquals(asList("onCreate", "init:YOUR_APP_ID", "initBlocSdk"), sdk.calls);
		Object[] before = listeners();
		// Even an unparseable config re-registers every listener and leaves login working.
		passport.init("not json");
		for (int i = 0; i < before.length; i++) {
			assertNotSame(before[i], listeners()[i]);
		}
		signIn();
		passport.login("");
		// uid joins a prefix, the channel and the user id: hero, 25 and u1 give hero-25-u1.
		assertEquals("{'return':'success','channelId':25,'uid':'hero-25-u1'," + TAIL, reply(0));
	}

	@Test
	public void loginRepliesAccountWithChannelMessage() {
		signIn();
		sdk.channelMsg = "{'channel':'c7','adId':'a3'}";
		// channelMsg fills oppo_channel and oppo_adId in place of the -1 defaults. The start flag
		// is reported as the string 'true'.
		EgameSplash.oppoIsStartFromOgc = true;
		passport.login("");
		assertEquals("{'return':'success','channelId':25,'uid':'hero-25-u1','accessToken':'t1',"
				+ "'oppo_channel':'c7','oppo_adId':'a3','oppo_isStartFromOGC':'true'}", reply(0));
	}

	@Test
	public void packageDecidesUidPrefixAndThirdChannel() {
		signIn();
		// A second activity is started so its getPackageName override is in effect when login
		// reads the package. The lb.lb package switches the uid prefix to herosdk.
		Robolectric.buildActivity(OtherBuild.class).setup();
		OtherBuild.pkg = "com.privelix.hero.dandandao.lb.lb";
		passport.login("");
		assertEquals("{'return':'success','channelId':25,'uid':'herosdk-25-u1'," + TAIL, reply(0));
		OtherBuild.pkg = "com.privelix.hero.dandandao.vivo";
		// With the vivo package and passChannel true, the reply drops channelId and the uid uses
		// 1010 instead of 25.
		passport.init("{'SDKInitConfig':{},'SDKOtherConfig':{'passChannel':'true'}}");
		passport.login("");
		OtherBuild.pkg = null;
		assertEquals("{'return':'success','uid':'hero-1010-u1'," + TAIL, reply(0));
	}

	@Test
	public void cancelAndFailureReplyFail() {
		// No user is signed in, so login replies fail. A later onFailed adds a second code-0 fail
		// reply.
		passport.login("");
		assertEquals("{'return':'fail'}", reply(0));
		sdk.getLoginListener().onFailed("network");
		assertEquals(2, count(0));
		assertEquals("{'return':'fail'}", reply(0));
	}

	@Test
	public void purchasePaysOrderForRoleAndRepliesUnpaid() {
		// paymentAllowed is false, so code 11 replies fail. The order id also becomes the order's
		// extra params.
		passport.startPurchase(ORDER);
		assertEquals("{'return':'fail'}", reply(11));
		assertEquals("o1 p6 o1", sdk.lastOrder.getCpOrderId() + " " + sdk.lastOrder.getGoodsId() + " "
				+ sdk.lastOrder.getExtraParams());
		RoleInfo r = sdk.lastRole;
		assertEquals("9 s1 r1 Ann 30 2 g 100", r.getServerId() + " " + r.getServerName() + " " + r.getRoleId() + " "
				+ r.getRoleName() + " " + r.getRoleLevel() + " " + r.getVipLevel() + " " + r.getPartyName() + " "
				+ r.getBalanceLevelOne());
	}

	@Test
	public void paidThenCancelledPurchase() {
		sdk.paymentAllowed = true;
		passport.startPurchase(ORDER);
		assertEquals("{'return':'success'}", reply(11));
		// A cancel arriving after a paid order sends a further fail reply on code 11.
		sdk.getPayListener().onCancel("o1");
		assertEquals("{'return':'fail'}", reply(11));
	}

	@Test
	public void roleReportSendsOneRoleEventAndEntranceStates() {
		sdk.shownEntrances.addAll(asList("tactic", "pray"));
		String role = "{'funType':'postGameInfo','roleId':'r1','balance':'5','goldNum':'7',";
		// createRole true gives createNewRole, login gives enterGame and finshLevel, as spelled,
		// gives roleLevelUp. Anything else records no SDK call. Each of the five requests still
		// replies once on code 1 with the blocState entrance flags.
		others(role + "'createRole':'true','extendedParam':'login'}");
		others(role + "'extendedParam':'login'}");
		others(role + "'extendedParam':'finshLevel'}");
		others(role + "'extendedParam':'other'}");
		others("{'funType':'postGameInfo','roleId':'r2','extendedParam':'login'}");
		assertEquals(asList("createNewRole:r1", "enterGame:r1", "roleLevelUp:r1", "enterGame:r2"), sdk.calls.subList(3, sdk.calls.size()));
		assertEquals(5, count(1));
		assertEquals("{'return':'blocState','tacticState':'true','clubState':'false','shopState':'false',"
				+ "'spreadState':'false','prayState':'true'}", reply(1));
	}

	@Test
	public void logoutsAndAccountSwitchReplySuccess() {
		// Both logout routes call sdk.logout. The switch success and the logout failure each add a
		// success reply too, four code-1 replies in all.
		others("{'funType':'logout'}");
		passport.logout("");
		sdk.getSwitchAccountListener().onSuccess(new UserInfo("u2", "t2"));
		sdk.getLogoutListener().onFailed("x");
		assertEquals(asList("logout", "logout"), sdk.calls.subList(3, sdk.calls.size()));
		assertEquals(4, count(1));
		assertEquals("{'return':'success'}", reply(1));
	}

	@Test
	public void kickToastsLogsOutThenConfirms() {
		// A kick shows its message as a toast, logs out, reports result 1 to the SDK and replies
		// success.
		sdk.getKickListener().onKick(3, "kicked");
		assertEquals("kicked", ShadowToast.getTextOfLatestToast());
		assertEquals(asList("logout", "notifyKickResult:1"), sdk.calls.subList(3, sdk.calls.size()));
		assertEquals("{'return':'success'}", reply(1));
	}

	@Test
	public void exitOnlyThroughChannelDialogThenFinishesAndExits() {
		// Without a channel exit dialog, doExit returns false and asks the SDK for nothing.
		assertFalse(passport.doExit());
		assertFalse(sdk.calls.contains("exit"));
		sdk.channelHasExitDialog = true;
		assertTrue(passport.doExit());
		// With a channel dialog, its positive button finishes the activity and exits with status
		// 0.
		assertEquals(0, exitOf(() -> click(dialog(), BUTTON_POSITIVE)));
		assertTrue(game.isFinishing());
	}
}
