package com.privelix.weChat;

import android.content.Intent;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import wyd.adapter.WydDelegate;

/**
 * WeChat answers through an intent to the game activity. This hands it to the WeChat API, and a
 * successful share reply is reported to the native side.
 */
public class Delegate implements WydDelegate, IWXAPIEventHandler {

	@Override
	public void onNewIntent(Intent intent) {
		WeChatPort.getInstance().api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.v("SDKLOG", "WeChat onResp:" + resp.errCode);
		if (resp instanceof SendMessageToWX.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
			WeChatPort.getInstance().shareWeChatImageCallBakc();
		}
	}
}
