/*
 * Holds one shared WeChat API client and sends share requests to the WeChat timeline. init must be
 * called before either share method, because it stores the context and creates the api they use.
 * Results go back through the AsynSns callback object set by setcallBackObj.
 */
package com.privelix.weChat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import wyd.adapter.WydDelegateManager;

public class WeChatPort {
	public static WeChatPort instance;
	public IWXAPI api;
	protected Object m_callBackObject = null;
	private Context context = null;
	private boolean deBug = true;
	
	public static WeChatPort getInstance() {
		if (instance == null)
			instance = new WeChatPort();
		return instance;
	}
	public void setcallBackObj(Object callBackObj) {
		this.m_callBackObject = callBackObj;
	}
	/**
	 * Returns the value as a string, or an empty string when the key is absent or unreadable.
	 */
	private String getJsonString(JSONObject object, String name) {
		String result = "";
		if (object.has(name))
			try {
				result = object.getString(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return result;
	}
	private void showLog(String string){
		if(deBug)
			Log.v("SDKLOG", string);
	}
	
	public void init(Context context, String message){
		showLog("WeChatPort init:" + message);
		this.context = context;
		String appId = "";
		try {
			JSONObject data = new JSONObject(message);
			// Without SDKInitConfig the exception is caught, and the client is still created below
			// with an empty app id.
			JSONObject messageObj = data.getJSONObject("SDKInitConfig");
			if (messageObj.has("AppKey"))
				appId = getJsonString(messageObj, "AppKey");
			getJsonString(messageObj, "AppId");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		api = WXAPIFactory.createWXAPI(getContext(), appId, true);
		api.registerApp(appId);
		
		// Each call to init registers another new Delegate with WydDelegateManager.
		WydDelegateManager.addDelegate(new Delegate());
	}

	public void shareWeChatText(String message) {
		
		JSONObject shareInfo = null;
		// If parsing fails, shareInfo stays null and the getJsonString calls below throw.
		try {
			shareInfo = new JSONObject(message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = getJsonString(shareInfo, "url");
		String title = getJsonString(shareInfo, "title");
		String description = getJsonString(shareInfo, "description");
		String filePath = getJsonString(shareInfo, "filePath");
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		// Drops the first seven characters, so "assets/icon.png" becomes the asset name
		// "icon.png"; a path shorter than seven characters throws.
		filePath = filePath.substring(7, filePath.length());
		InputStream i;
		Bitmap bmp = null;
		try {
			i = getContext().getAssets().open(filePath);
			bmp = BitmapFactory.decodeStream(i);
			i.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.v("SDK", "shareWeChatImage:" + filePath);
		// Nothing is sent when the asset is missing or cannot be decoded.
		if(bmp == null) return;
		
		// The shared thumbnail is a 50 by 50 copy, and the full bitmap is recycled once it has
		// been scaled.
		Bitmap thumb = Bitmap.createScaledBitmap(bmp, 50, 50, true);
		bmp.recycle();
		msg.thumbData = Util.bmpToByteArray(thumb, true); 
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Transaction ids combine the current time in milliseconds with a suffix naming the kind
		// of share.
		req.transaction = String.valueOf(System.currentTimeMillis()) + "webpage";
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}
	
	public void shareWeChatImageCallBakc() {
		Log.v("SDKLOG", "shareWeChatImageCallBakc");
		// Needs setcallBackObj to have been given an AsynSns first; otherwise the cast or the call
		// fails.
		getcallBackObj().callBack("shareWeChatImage", "{\"result\":\"success\"}");
	}
	
	private AsynSns getcallBackObj() {
		return (AsynSns) m_callBackObject;
	}
	
	public void shareWeChatImage(String imagePath) {
		Log.v("SDK", "shareWeChatImageHHH:" + imagePath);
	
		// Unlike shareWeChatText, the path is read from the file system, and a file that cannot be
		// decoded sends nothing.
		Bitmap bmp = BitmapFactory.decodeFile(imagePath);
		if(bmp == null) return;
		
		WXImageObject imgObj = new WXImageObject(bmp);  
		WXMediaMessage msg2 = new WXMediaMessage();  
		msg2.mediaObject = imgObj;  
		
		Bitmap thumb = Bitmap.createScaledBitmap(bmp, 50, 50, true);
		bmp.recycle();
		msg2.thumbData = Util.bmpToByteArray(thumb, true); // 设置缩略图  

		SendMessageToWX.Req req2 = new SendMessageToWX.Req();  
		req2.transaction = String.valueOf(System.currentTimeMillis()) + "ddd2Img";  
		req2.message = msg2;  
		req2.scene = SendMessageToWX.Req.WXSceneTimeline;  
		api.sendReq(req2);  
	}
	
	public Context getContext() {
		return context;
	}
}
