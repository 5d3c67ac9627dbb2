/*
 * Drives the ysdk channel's Pay, obtained from the Factory loaded by class name, against RalsaTec
 * and YSDKApi doubles. Their fields set the balance, the query result, network state and whether
 * payment and recharge succeed. Results arrive asynchronously through a chain of dialogs, so tests
 * poll with await while idling the main looper, and step through dialogs by finding views by
 * resource name. Pay listener outcomes are recorded as strings in events. setUp resets Pay's
 * singleton and every double field so tests do not share state.
 */
package com.ralsatec.channel.ysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ralsatec.RalsaTec;
import com.ralsatec.base.IFactoryBase;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.channel.ysdk.callback.YSDKPayCallback;
import com.ralsatec.listener.IPayListener;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayRet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ChannelPayTest {
	final List<String> events = new ArrayList<>();
	final RalsaTec tec = RalsaTec.getInstance();
	IFactoryBase factory;
	Activity activity;
	Dialog shown;
	/**
	 * The order amount is in yuan. The default 6 shows as 60 game coins at the default rate of 10.
	 */
	double amount = 6;

	@Before
	public void setUp() throws Exception {
		Field f = Pay.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		tec.customParams.clear();
		tec.balance = 0;
		tec.queryRet = 0;
		tec.networkDown = false;
		tec.paymentAllowed = false;
		YSDKApi.rechargeAllowed = false;
		YSDKApi.calls.clear();
		tec.setPayListener(new IPayListener() {
			public void onSuccess(String sdkOrderId, String cpOrderId, String extra) {
				events.add("success:" + sdkOrderId + ":" + cpOrderId + ":" + extra);
			}

			public void onFailed(String cpOrderId, String msg) {
				events.add("failed:" + cpOrderId + ":" + msg);
			}

			public void onCancel(String cpOrderId) {
				events.add("cancel:" + cpOrderId);
			}
		});
		factory = (IFactoryBase) Class.forName("com.ralsatec.channel.ysdk.Factory").newInstance();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	void pay() {
		OrderInfo order = new OrderInfo();
		order.setSdkOrderId("S1");
		order.setCpOrderId("C1");
		order.setGoodsId("g1");
		order.setGoodsName("金币");
		order.setCount(2);
		order.setAmount(amount);
		order.setExtraParams("x");
		// The dialog showing before pay is remembered so next() waits for a newer one.
		shown = ShadowDialog.getLatestDialog();
		factory.getPay().pay(activity, order, new RoleInfo());
	}

	void await(BooleanSupplier done) throws InterruptedException {
		// Polls up to 500 times with 10 ms sleeps, about five seconds, idling the main looper on
		// each pass.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	Dialog next(String view) throws InterruptedException {
		// Waits for a dialog newer than the last one seen that also contains the named view.
		await(() -> ShadowDialog.getLatestDialog() != shown && find(ShadowDialog.getLatestDialog(), view) != null);
		shown = ShadowDialog.getLatestDialog();
		assertTrue(shown.isShowing());
		// A back press is dispatched, and the dialog must still be showing afterwards, so these
		// dialogs ignore back.
		shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown.isShowing());
		return shown;
	}

	View find(Dialog d, String name) {
		// Resolves the id by name in the activity's package. A null dialog gives null.
		return d == null ? null : d.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
	}

	String text(String name) {
		return ((TextView) find(shown, name)).getText().toString();
	}

	void click(String name) {
		find(shown, name).performClick();
	}

	void awaitEvents(String... expected) throws InterruptedException {
		// Waits for at least as many events, then compares exactly, so an extra event also fails.
		await(() -> events.size() >= expected.length);
		assertEquals(Arrays.asList(expected), events);
	}

	@Test
	public void noOrderFailsAtOnce() {
		// A null order fails at once, with no dialog, reporting cpOrderId null.
		factory.getPay().pay(activity, null, new RoleInfo());
		assertEquals(Arrays.asList("failed:null:没有订单信息"), events);
	}

	@Test
	public void enoughBalancePaysAndResultReportsSuccess() throws Exception {
		// A balance of 100 covers 60 coins. Confirming shows a result dialog, and success is
		// reported only after it is closed.
		tec.balance = 100;
		tec.paymentAllowed = true;
		pay();
		next("hu_btn_query_action");
		assertEquals("商品：金币 * 2", text("hu_txt_payment_desc"));
		assertEquals("价格：60游戏币", text("hu_txt_account_payment_count"));
		assertEquals("余额：100游戏币", text("hu_txt_account_last_count"));
		assertEquals("确认支付", text("hu_btn_query_action"));
		click("hu_btn_query_action");
		next("hu_img_close_dia");
		assertTrue(events.isEmpty());
		click("hu_img_close_dia");
		awaitEvents("success:S1:C1:x");
	}

	@Test
	public void refusedPaymentFails() throws Exception {
		// A balance of 60 exactly covers the price, but payment is refused, so the failure message
		// carries the order id and "pay error".
		tec.balance = 60;
		pay();
		next("hu_btn_query_action");
		click("hu_btn_query_action");
		awaitEvents("failed:C1:cpOrderId:C1 msg:pay error");
	}

	@Test
	public void balanceDialogCloseCancels() throws Exception {
		// With a balance of 0, the close icon in the balance dialog's title cancels the order.
		pay();
		next("hu_title_img_right");
		click("hu_title_img_right");
		awaitEvents("cancel:C1");
	}

	@Test
	public void payRateFromChannel() throws Exception {
		tec.balance = 100;
		// A rate of 20 gives 6 × 20 = 120 coins. A balance of 100 leaves 20 coins short, which is
		// 1.00 yuan.
		tec.customParams.put("channel_pay_rate", "20");
		pay();
		next("hu_btn_query_action");
		assertEquals("价格：120游戏币", text("hu_txt_account_payment_count"));
		assertEquals("余额不足，充值1.00元", text("hu_btn_query_action"));
		// A non-numeric rate and a rate of 0 both fall back to 10, giving 60 coins.
		for (String rate : new String[] {"abc", "0"}) {
			tec.customParams.put("channel_pay_rate", rate);
			pay();
			next("hu_btn_query_action");
			assertEquals("价格：60游戏币", text("hu_txt_account_payment_count"));
		}
		// 2.5 × 10 = 25 coins. A balance of 20 leaves 5 coins short, which is 0.50 yuan.
		amount = 2.5;
		tec.balance = 20;
		pay();
		next("hu_btn_query_action");
		assertEquals("价格：25游戏币", text("hu_txt_account_payment_count"));
		assertEquals("余额不足，充值0.50元", text("hu_btn_query_action"));
	}

	@Test
	public void shortBalanceRechargesShortfall() throws Exception {
		// A balance of 40 against 60 coins leaves 20 coins short, 2.00 yuan. The button recharges
		// exactly 20, and since recharge is refused the order is cancelled.
		tec.balance = 40;
		pay();
		next("hu_btn_query_action");
		assertEquals("余额不足，充值2.00元", text("hu_btn_query_action"));
		assertEquals("还需充值：2.00元", text("tv_left_balance_tip"));
		click("hu_btn_query_action");
		awaitEvents("cancel:C1");
		assertEquals(Arrays.asList("recharge:20"), YSDKApi.calls);
		// The picture handed to recharge must start with the same four bytes as the
		// payment_good_q.png asset.
		try (InputStream png = activity.getAssets().open("payment_good_q.png")) {
			byte[] head = new byte[4];
			png.read(head);
			assertEquals(new String(head, "ISO-8859-1"), new String(YSDKApi.lastRechargePicture, 0, 4, "ISO-8859-1"));
		}
		// A later notify for the stored pay info with payState 2 adds a failure carrying
		// extendInfo as its message.
		PayRet ret = new PayRet();
		ret.payState = 2;
		ret.extendInfo = "declined";
		new YSDKPayCallback(Pay.getInstance().getCurrentPayInfo()).OnPayNotify(ret);
		awaitEvents("cancel:C1", "failed:C1:cpOrderId:C1 msg:declined");
	}

	@Test
	public void rechargeThenPaysWhenBalanceCovers() throws Exception {
		tec.balance = 40;
		tec.paymentAllowed = true;
		YSDKApi.rechargeAllowed = true;
		pay();
		next("hu_btn_query_action");
		// The balance is raised before the click, so the query after recharge finds 60 and the
		// payment goes through.
		tec.balance = 60;
		click("hu_btn_query_action");
		next("hu_img_close_dia");
		click("hu_img_close_dia");
		awaitEvents("success:S1:C1:x");
	}

	@Test
	public void rechargeStillShortShowsRefreshAndCloseDialogs() throws Exception {
		tec.balance = 40;
		YSDKApi.rechargeAllowed = true;
		pay();
		next("hu_btn_query_action");
		click("hu_btn_query_action");
		// Recharge succeeds, but the balance stays 40, so a refresh dialog shows it. Its action
		// opens a new refresh dialog, and close asks for confirmation. Cancel returns to a refresh
		// dialog, and only determine cancels the order.
		Dialog refresh = next("hu_img_close_dia");
		assertEquals("当前余额：40", text("hu_txt_account_last_count"));
		click("hu_btn_query_action");
		assertNotSame(refresh, next("hu_img_close_dia"));
		click("hu_img_close_dia");
		next("hu_btn_determine");
		click("hu_btn_cancel");
		next("hu_img_close_dia");
		click("hu_img_close_dia");
		next("hu_btn_determine");
		assertTrue(events.isEmpty());
		click("hu_btn_determine");
		awaitEvents("cancel:C1");
	}

	@Test
	public void queryFailures() throws Exception {
		// A failing balance query reports a failure and a toast ending in code 10. The same
		// failure on the query after recharge ends in 11.
		tec.queryRet = 1;
		pay();
		awaitEvents("failed:C1:cpOrderId:C1 msg:check balance error");
		assertEquals("查询余额失败:check balance error:10", ShadowToast.getTextOfLatestToast());
		events.clear();
		tec.queryRet = 0;
		tec.balance = 40;
		YSDKApi.rechargeAllowed = true;
		pay();
		next("hu_btn_query_action");
		tec.queryRet = 1;
		click("hu_btn_query_action");
		awaitEvents("failed:C1:cpOrderId:C1 msg:check balance error");
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(":11"));
		events.clear();
		// With the network down, a 支付异常 alert appears, YSDK is logged out and the order fails with
		// "check balance failed".
		tec.networkDown = true;
		pay();
		await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertEquals("支付异常", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
		assertTrue(YSDKApi.calls.contains("logout"));
		assertEquals(Arrays.asList("failed:C1:cpOrderId:C1 msg:check balance failed"), events);
	}
}
