/*
 * Tests AsynSns sharing through the real WeChat open SDK. init wraps WeChatPort's IWXAPI in a
 * proxy that records each SendMessageToWX.Req, and reply() delivers a response intent to the game
 * activity. Tests then check the recorded requests and the callbacks NativeSide received. setUp
 * clears WydDelegateManager's static delegate list and the WeChatPort singleton, so responses
 * reach only this test's delegates.
 */
package com.privelix.weChat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.privelix.start.NativeSide;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.hellolua.HelloLua;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLog;

import wyd.adapter.WydDelegateManager;

@RunWith(RobolectricTestRunner.class)
public class WeChatShareTest {
	private ActivityController<HelloLua> controller;
	private AsynSns sns;
	private final List<SendMessageToWX.Req> sent = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		controller = Robolectric.buildActivity(HelloLua.class).setup();
		// delegates is a private static list, so it is cleared through reflection.
		Field delegates = WydDelegateManager.class.getDeclaredField("delegates");
		delegates.setAccessible(true);
		((List<?>) delegates.get(null)).clear();
		WeChatPort.instance = null;
		NativeSide.calls.clear();
		sns = new AsynSns(0x17L);
		// Invalid image data is refused, so the thumbnail checks rely on real decoding of the
		// image bytes.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
	}

	private void init(boolean viaInitSDK) {
		String config = "{\"SDKInitConfig\":{\"AppKey\":\"wx5f2a\",\"AppId\":\"other\"}}";
		if (viaInitSDK)
			sns.initSDK(config);
		else
			sns.init(config);
		NativeSide.settle();
		// The log shows the AppKey, not the AppId, is used as the WeChat app id.
		assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("<init>, appId = wx5f2a,")));
		IWXAPI real = WeChatPort.instance.api;
		// The proxy forwards every method to the real API and only copies out sendReq's argument.
		WeChatPort.instance.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
				new Class<?>[] { IWXAPI.class }, (p, m, a) -> {
					if (m.getName().equals("sendReq"))
						sent.add((SendMessageToWX.Req) a[0]);
					return m.invoke(real, a);
				});
	}

	private void reply(int errCode) {
		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		resp.errCode = errCode;
		// The message targets this activity, carries the appid in its content and holds the
		// response serialised into the bundle, in the form MMessageActV2 sends.
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = controller.get().getPackageName();
		args.targetClassName = HelloLua.class.getName();
		args.content = "weixin://sendresp?appid=wx5f2a";
		args.bundle = new Bundle();
		resp.toBundle(args.bundle);
		// The sending context reports the WeChat package, as a response from WeChat itself would.
		ContextWrapper weChat = new ContextWrapper(controller.get()) {
			@Override
			public String getPackageName() {
				return "com.tencent.mm";
			}
		};
		assertTrue(MMessageActV2.send(weChat, args));
		Intent intent = shadowOf(controller.get().getApplication()).getNextStartedActivity();
		// The token extra marks the intent as a WeChat message. newIntent hands it to the
		// activity, which passes it on to the delegates.
		intent.putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
		controller.newIntent(intent);
		NativeSide.settle();
	}

	private static void assertThumb(SendMessageToWX.Req req) {
		// The thumbnail is checked by decoding it: it must be 50 by 50, sent to the timeline
		// scene, and pass checkArgs.
		Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
		assertEquals(50, thumb.getWidth());
		assertEquals(50, thumb.getHeight());
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertTrue(req.checkArgs());
	}

	@Test
	public void webPageShareGoesToSdkAndSuccessReplyReachesNative() {
		init(false);
		// An assets/ filePath is read from the app's assets to build the thumbnail.
		sns.shareWeChatText("{\"url\":\"https://game.example/s\",\"title\":\"T\",\"description\":\"D\",\"filePath\":\"assets/payment_good_q.png\"}");
		NativeSide.settle();
		assertEquals(1, sent.size());
		SendMessageToWX.Req req = sent.get(0);
		assertEquals("https://game.example/s", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertEquals("T", req.message.title);
		assertEquals("D", req.message.description);
		assertThumb(req);
		reply(BaseResp.ErrCode.ERR_OK);
		assertEquals(1, NativeSide.calls.size());
		// A success reply calls back under the method name shareWeChatImage, even for this webpage
		// share.
		assertEquals("callbackByMethodName(shareWeChatImage,{\"result\":\"success\"})@GLThread", NativeSide.calls.get(0));
	}

	@Test
	public void failedReplyReachesNoCallback() {
		init(false);
		// Cancel and send-failed replies are only logged with their errCode (ERR_SENT_FAILED is
		// -3) and send no callback.
		reply(BaseResp.ErrCode.ERR_USER_CANCEL);
		reply(BaseResp.ErrCode.ERR_SENT_FAILED);
		assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("WeChat onResp:-3")));
		assertTrue(NativeSide.calls.isEmpty());
	}

	@Test
	public void imageShareFromFileAndNothingWithoutPicture() throws Exception {
		init(true);
		File file = File.createTempFile("shot", ".png");
		// A real PNG is copied to disk so the image share reads an actual file.
		Files.copy(new File("src/main/assets/payment_good_q.png").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		sns.shareWeChatImage(file.getPath());
		// A missing file and a missing asset each send nothing, so exactly one request is
		// recorded.
		sns.shareWeChatImage(file.getPath() + ".gone");
		sns.shareWeChatText("{\"url\":\"u\",\"filePath\":\"assets/gone.png\"}");
		NativeSide.settle();
		assertEquals(1, sent.size());
		assertTrue(((WXImageObject) sent.get(0).message.mediaObject).imageData.length > 0);
		assertThumb(sent.get(0));
	}
}
