/*
 * Exercises the static helpers WYDWebView, WZLocation and WZNotification on a HelloLua activity
 * built by Robolectric. What the helpers send back is read from NativeSide.calls, where entries
 * delivered on the GL thread end in "@GLThread". NativeSide.settle() runs after helper calls so
 * that posted UI and GL-thread work finishes before any assertion.
 */
package wyd.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.privelix.start.NativeSide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.hellolua.HelloLua;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import wyd.android.R;

@RunWith(RobolectricTestRunner.class)
public class GameHelpersTest {
	HelloLua game;

	@Before
	public void setUp() {
		NativeSide.calls.clear();
	}

	/**
	 * The location permission is granted before the activity is built, because WZLocation is
	 * expected to be running after launch only when the permission is held.
	 */
	void start(boolean locationGranted) {
		if (locationGranted) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		}
		game = Robolectric.buildActivity(HelloLua.class).setup().get();
	}

	/**
	 * Walks the view tree depth first, parent before children, collecting every view of the type,
	 * so get(0) is the first match in tree order.
	 */
	static <T extends View> List<T> find(View v, Class<T> type, List<T> out) {
		if (type.isInstance(v)) out.add(type.cast(v));
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), type, out);
		}
		return out;
	}

	/**
	 * Both variants open a 100 by 100 web dialog at the origin; the local variant is given a file
	 * name. After settle, the latest dialog is the web dialog.
	 */
	Dialog open(boolean net) {
		if (net) WYDWebView.openWebWithNetUrl(0, 0, 100, 100, "https://example.com/news", "Web");
		else WYDWebView.openWebWithLocalFile(0, 0, 100, 100, "notice.html", "Web");
		NativeSide.settle();
		return ShadowDialog.getLatestDialog();
	}

	static WebView web(Dialog d) {
		return find(d.getWindow().getDecorView(), WebView.class, new ArrayList<WebView>()).get(0);
	}

	/**
	 * A local page is loaded as data (the contents of notice.html) and then reported as
	 * didFinishLoadWeb. With checkActivities on, starting an activity that nothing resolves would
	 * throw, so the sms: check also proves the link is handled without that failure. setVisible
	 * switches the WebView between INVISIBLE and VISIBLE, and the close icon closes the dialog and
	 * reports didCloseWebView.
	 */
	@Test
	public void webViewShowsAssetPageAndClosesByButton() {
		start(false);
		Dialog d = open(false);
		assertTrue(d instanceof wyd.android.utils.WYDWebViewUtil && d.isShowing());
		assertEquals("<html><body>notice</body></html>\n", shadowOf(web(d)).getLastLoadDataWithBaseURL().data);
		assertEquals(R.drawable.weibosdk_dialog_bg, shadowOf(((View) web(d).getParent()).getBackground()).getCreatedFromResId());
		assertEquals("didFinishLoadWeb()", NativeSide.last("didFinish"));
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue(shadowOf(web(d)).getWebViewClient().shouldOverrideUrlLoading(web(d), "sms:12345"));
		assertTrue(d.isShowing());
		WYDWebView.setVisible(false);
		NativeSide.settle();
		assertEquals(View.INVISIBLE, web(d).getVisibility());
		WYDWebView.setVisible(true);
		NativeSide.settle();
		assertEquals(View.VISIBLE, web(d).getVisibility());
		ImageView close = find(d.getWindow().getDecorView(), ImageView.class, new ArrayList<ImageView>()).get(0);
		assertEquals(R.drawable.close_icon, shadowOf(close.getDrawable()).getCreatedFromResId());
		close.performClick();
		assertFalse(d.isShowing());
		assertEquals("didCloseWebView()", NativeSide.last("didClose"));
	}

	/**
	 * A load error closes the dialog and reports the error description. closeWebView also closes
	 * the dialog once settle has run.
	 */
	@Test
	public void webViewOpensUrlClosesOnErrorAndOnNativeClose() {
		start(false);
		Dialog d = open(true);
		assertEquals("https://example.com/news", shadowOf(web(d)).getLastLoadedUrl());
		shadowOf(web(d)).getWebViewClient().onReceivedError(web(d), -2, "net::ERR_NAME_NOT_RESOLVED", "https://example.com/news");
		assertFalse(d.isShowing());
		assertEquals("didFailLoadWebWithErrorMessage(net::ERR_NAME_NOT_RESOLVED)", NativeSide.last("didFail"));
		d = open(false);
		WYDWebView.closeWebView();
		NativeSide.settle();
		assertFalse(d.isShowing());
	}

	/**
	 * With the permission, a GPS fix produces an onDidFinishWithMessage call with first argument
	 * 1, delivered on the GL thread. stopLocation then stops the updates.
	 */
	@Test
	public void locationFixReachesNativeOnGLThreadUntilStopped() {
		start(true);
		assertTrue(WZLocation.isRunning());
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9);
		fix.setLongitude(116.4);
		shadowOf((LocationManager) game.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		NativeSide.settle();
		assertTrue(NativeSide.calls.contains("onDidFinishWithMessage(1,{\"Longitude\":0,\"Latitude\":0})@GLThread"));
		WZLocation.stopLocation();
		assertFalse(WZLocation.isRunning());
	}

	/**
	 * Without the permission, location is not running and getCurrentCoordinate returns
	 * {"result":"false"}. The two requests that follow produce exactly one message, with first
	 * argument 0 and the network-state text.
	 */
	@Test
	public void locationWithoutPermissionAndSwitchedOffValues() {
		start(false);
		assertFalse(WZLocation.isRunning());
		assertEquals("{\"result\":\"false\"}", WZLocation.getCurrentCoordinate());
		WZLocation.getCoordinate();
		WZLocation.getlocation(116.4, 39.9);
		NativeSide.settle();
		assertEquals("[onDidFinishWithMessage(0,Please check network state)@GLThread]", NativeSide.calls.toString());
	}

	ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * Scheduling again with the same id 7 keeps the later title and content, and the alarm time is
	 * parsed as yyyy-MM-dd HH:mm:ss in the default time zone. The alarm targets WZAlarmReceiver;
	 * firing it posts a notification that opens HelloLua. openURL starts an ACTION_VIEW intent for
	 * the URL.
	 */
	@Test
	public void notificationAlarmFiresAndOpensGame() throws Exception {
		start(false);
		WZNotification.setPushTimeWithString("2030-01-02 03:04:05");
		WZNotification.setTitle("Old gift");
		WZNotification.setNotiId(7);
		WZNotification.scheduleLocalNotification();
		WZNotification.setTitle("Daily gift");
		WZNotification.setPushContent("Come back for your gift");
		WZNotification.setNotiId(7);
		assertTrue(WZNotification.scheduleLocalNotification());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2030-01-02 03:04:05").getTime(), alarm.triggerAtTime);
		assertEquals(WZAlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		alarms().fireAlarm(alarm);
		NativeSide.settle();
		NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Daily gift", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Come back for your gift", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(HelloLua.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		WZNotification.openURL("https://example.com/event");
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " https://example.com/event", view.getAction() + " " + view.getDataString());
	}

	/**
	 * "tomorrow" does not parse, so id 8 reuses the 2030 time set for id 7. Removing id 7 cancels
	 * only its alarm, and the one left has request code 8, so the request code follows the
	 * notification id.
	 */
	@Test
	public void badTimeKeepsPreviousTimeAndRemovalCancelsOnlyThatId() {
		start(false);
		WZNotification.setPushTimeWithString("2030-01-02 03:04:05");
		WZNotification.setNotiId(7);
		WZNotification.scheduleLocalNotification();
		WZNotification.setPushTimeWithString("tomorrow");
		WZNotification.setNotiId(8);
		WZNotification.scheduleLocalNotification();
		List<ShadowAlarmManager.ScheduledAlarm> all = alarms().getScheduledAlarms();
		assertEquals(all.get(0).triggerAtTime, all.get(1).triggerAtTime);
		WZNotification.removeLocalNotificationByNotiId(7);
		all = alarms().getScheduledAlarms();
		assertEquals(1, all.size());
		assertEquals(8, shadowOf(all.get(0).operation).getRequestCode());
	}
}
