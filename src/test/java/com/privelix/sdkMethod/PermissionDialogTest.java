/*
 * Checks the permission and dialog funTypes sent through others(), reading the last permission
 * request, the latest AlertDialog and toasts from Robolectric shadows. The bare notice variants
 * (phone, photo, camera, storage) show a notice and request only on its positive button.
 * checkPermission and the _1 variants request at once, and nothing is asked once the permissions
 * are granted. Denial counts live in the ddd2_config preferences, where SDKPort's launch notice
 * also stores its launched flag.
 */
package com.privelix.sdkMethod;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

import wyd.android.R;

/** Permissions and dialogs. */
public class PermissionDialogTest extends PassportCase {
	/**
	 * Short aliases keep the expected permission arrays readable. NO is
	 * PackageManager.PERMISSION_DENIED (-1) as a grant result.
	 */
	static final String C = CAMERA, P = READ_PHONE_STATE, W = WRITE_EXTERNAL_STORAGE, S = READ_EXTERNAL_STORAGE;
	static final int NO = -1;

	/**
	 * Returns null until the activity has requested any permission.
	 */
	PermissionsRequest asked() {
		return shadowOf(game).getLastRequestedPermission();
	}

	void ask(String funType) {
		others("{'funType':'" + funType + "'}");
	}

	void grant(String... names) {
		shadowOf(game.getApplication()).grantPermissions(names);
	}

	String text(int id) {
		return game.getString(id);
	}

	static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	void assertAsked(int code, String... names) {
		assertArrayEquals(names, asked().requestedPermissions);
		assertEquals(code, asked().requestCode);
	}

	String denied() {
		// Denial counts are stored as a JSON object string mapping permission to count.
		return game.getSharedPreferences("ddd2_config", 0).getString("ddd2_config_permission_denied_times", "");
	}

	@Test
	public void noticeVariantsShowTheirTextThenRequestOnConfirm() {
		Object[][] cases = {{"phone", R.string.check_permissions_tips_content_5, new String[] {P}},
				{"photo", R.string.check_permissions_tips_content_2, new String[] {C, W, S}},
				{"camera", R.string.check_permissions_tips_content_3, new String[] {C}},
				{"storage", R.string.check_permissions_tips_content_4, new String[] {W, S}}};
		for (Object[] c : cases) {
			// The request seen before the notice must still be the last one until the positive
			// button is clicked.
			PermissionsRequest before = asked();
			ask("checkPermission_" + c[0]);
			AlertDialog d = dialog();
			assertEquals(text(R.string.check_permissions_tips_title_2), shadowOf(d).getTitle());
			assertEquals(text((int) c[1]), message(d));
			assertSame(before, asked());
			click(d, BUTTON_POSITIVE);
			// Every notice variant requests under code 1, with its own permission set.
			assertAsked(1, (String[]) c[2]);
		}
	}

	@Test
	public void directVariantsRequestAtOnceAndNothingOnceGranted() {
		Object[][] cases = {{"checkPermission", new String[] {C, W, S}}, {"checkPermission_phone_1", new String[] {P}},
				{"checkPermission_photo_1", new String[] {C, W, S}}, {"checkPermission_camera_1", new String[] {C}},
				{"checkPermission_storage_1", new String[] {W, S}}};
		for (Object[] c : cases) {
			ask((String) c[0]);
			assertAsked(1, (String[]) c[1]);
		}
		// With all four permissions granted, none of the nine variants requests again or shows a
		// dialog. A null dialog means none was shown in this test.
		grant(C, P, W, S);
		PermissionsRequest before = asked();
		for (String v : new String[] {"", "_phone", "_phone_1", "_photo", "_photo_1", "_camera", "_camera_1", "_storage",
				"_storage_1"}) {
			ask("checkPermission" + v);
		}
		assertSame(before, asked());
		assertNull(dialog());
	}

	@Test
	public void requestPermissionSkipsDeniedAndReportsOnlyItsOwnCode() {
		// A result for code 1 produces no code-12 reply. Only the passport's own code 10296 is
		// reported.
		game.onRequestPermissionsResult(1, new String[] {C}, new int[] {NO});
		assertEquals(0, count(12));
		// Camera was just denied, so after the notice only phone state is requested, under code
		// 10296.
		others("{'funType':'requestPermission','value':'" + C + "," + P + "'}");
		AlertDialog d = dialog();
		assertEquals(text(R.string.check_permissions_tips_content_2), message(d));
		click(d, BUTTON_POSITIVE);
		assertAsked(10296, P);
		game.onRequestPermissionsResult(10296, new String[] {P}, new int[] {NO});
		// The message lists both requested permissions that are still not granted, as an escaped
		// JSON array string.
		String both = "'message':'[\\'" + C + "\\',\\'" + P + "\\']'}";
		assertEquals("{'funType':'requestPermission2','value':'" + P + "','code':'10296',"
				+ "'return':'checkPermission_exist','result':'false'," + both, reply(12));
		// A repeat request shows no new dialog and replies at once as requestPermission1 with
		// isShowDialog false.
		others("{'funType':'requestPermission','value':'" + C + "," + P + "'}");
		assertSame(d, dialog());
		assertEquals("{'funType':'requestPermission1','value':'" + C + "," + P + "','code':'10296','isShowDialog':'false',"
				+ "'return':'checkPermission_exist','result':'false'," + both, reply(12));
	}

	@Test
	public void existReportsPermissionsNotGranted() {
		// Only camera is granted, so phone state is reported missing. Once both are granted,
		// result is true and message is empty.
		grant(C);
		String ask = "{'funType':'checkPermission_exist','value':'" + C + "," + P + "','code':'5'}";
		String head = "{'funType':'checkPermission_exist','value':'" + C + "," + P + "','code':'5',"
				+ "'return':'checkPermission_exist','result':";
		others(ask);
		assertEquals(head + "'false','message':'[\\'" + P + "\\']'}", reply(12));
		grant(P);
		others(ask);
		assertEquals(head + "'true','message':''}", reply(12));
	}

	@Test
	public void denialsCountUpToTwoAndResumeClearsGranted() {
		for (int i = 0; i < 3; i++) {
			// Camera is denied three times, but its count stops at 2. Phone state was granted (0)
			// and is not counted. The result is also forwarded to the SDK.
			game.onRequestPermissionsResult(1, new String[] {C, P}, new int[] {NO, 0});
		}
		assertEquals("{\"" + C + "\":2}", denied());
		assertEquals("onRequestPermissionsResult:1", sdk.calls.get(sdk.calls.size() - 1));
		grant(C);
		// Pause then resume resets the count of a permission that is now granted to 0.
		ctl.pause().resume();
		assertEquals("{\"" + C + "\":0}", denied());
	}

	@Test
	public void launchNoticeStoresFlagAndRequestsStorageOnConfirm() {
		SDKPort port = SDKPort.getInstance();
		// Argument 1 shows content_1 and requests nothing on confirm. Argument 0 shows the
		// first-launch text, requests storage under code 1 and stores isLaunched.
		port.showCheckPermissionsTips(1);
		AlertDialog d = dialog();
		assertEquals(text(R.string.check_permissions_tips_content_1), message(d));
		click(d, BUTTON_POSITIVE);
		assertNull(asked());
		port.showCheckPermissionsTips(0);
		d = dialog();
		assertEquals(text(R.string.check_permissions_tips_content), message(d));
		click(d, BUTTON_POSITIVE);
		assertAsked(1, W, S);
		assertEquals(true, game.getSharedPreferences("ddd2_config", 0).getBoolean("ddd2_config_isLaunched", false));
		// The launched flag is now set, so a third call shows no new dialog.
		port.showCheckPermissionsTips(0);
		assertSame(d, dialog());
		assertEquals(3, sdk.calls.stream().filter("init:YOUR_APP_ID"::equals).count());
	}

	@Test
	public void showDialogToastsTypeZeroElseDialogAndIgnoresEmpty() {
		// Type 0 shows a toast. Another type with an empty message shows nothing. Otherwise a
		// dialog shows the title, the message and the confirm-string button.
		others("{'funType':'showDialog','type':'0','message':'hi'}");
		assertEquals("hi", ShadowToast.getTextOfLatestToast());
		others("{'funType':'showDialog','type':'1','message':''}");
		assertNull(dialog());
		others("{'funType':'showDialog','type':'1','title':'T','message':'m'}");
		AlertDialog d = dialog();
		assertEquals("T m " + text(R.string.check_permissions_tips_confirm),
				shadowOf(d).getTitle() + " " + message(d) + " " + d.getButton(BUTTON_POSITIVE).getText());
	}

	@Test
	public void settingDialogWithoutCancelTextOpensAppDetailsOnConfirm() {
		// No cancel text is given, so the negative button uses the cancle string resource. The
		// positive button opens this package's app-details settings.
		others("{'funType':'showDialog_Setting','message':'need camera'}");
		AlertDialog d = dialog();
		assertEquals("need camera", message(d));
		assertEquals(text(R.string.check_permissions_tips_cancle), d.getButton(BUTTON_NEGATIVE).getText().toString());
		click(d, BUTTON_POSITIVE);
		Intent i = shadowOf(game).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:" + game.getPackageName(),
				i.getAction() + " " + i.getDataString());
	}
}
