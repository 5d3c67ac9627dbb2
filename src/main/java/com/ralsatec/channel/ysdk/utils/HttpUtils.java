/*
 * Builds the pay and balance requests from the current YSDK login record and hands them to
 * RalsaTec: huYP for a purchase and huCYB for a balance query. Both methods read the login record
 * afresh on each call and map its platform to a token and userType the same way, while the
 * platform label comes from Sdk.platform. doPay returns a JSON object, never null, holding a
 * boolean "result" and, on failure, an "error" string. doCheckBalance returns huCYB's reply as is,
 * or null when it catches an exception.
 */
package com.ralsatec.channel.ysdk.utils;

import android.app.Activity;
import android.util.Log;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.ralsatec.RalsaTec;
import com.ralsatec.channel.ysdk.Sdk;
import com.ralsatec.error.ErrorUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {
   private static final String TAG = Sdk.TAG_PRE + ".HttpUtils";

   /**
    * Outcomes: {"result":true} on success, {"result":false,"error":msg} when huYP reports failure,
    * and {"result":false,"error":"net"} when huYP returns null or anything in the try block
    * throws.
    */
   public static JSONObject doPay(Activity activity, String orderId, String goodsId) {
      Log.d(TAG, "=>doPay");
      UserLoginRet ret = new UserLoginRet();
      // getLoginRecord fills the passed object in place; its platform field drives the token
      // choice below.
      YSDKApi.getLoginRecord(ret);
      String openId = ret.open_id;
      int platform = ret.platform;
      String openKey = "";
      String userType = "";
      // The login platform picks the token: QQ uses the pay token, and WeChat and phone use the
      // access token, giving userType 1, 2 or 3. Any other platform sends empty strings.
      if(platform == ePlatform.QQ.val()) {
         openKey = ret.getPayToken();
         userType = "1";
      } else if(ret.platform == ePlatform.WX.val()) {
         openKey = ret.getAccessToken();
         userType = "2";
      } else if(ret.platform == ePlatform.Phone.val()) {
         openKey = ret.getAccessToken();
         userType = "3";
      }

      String pf = ret.pf;
      String pfKey = ret.pf_key;
      // result stays empty until a reply is parsed, which is how the has("result") check detects a
      // null response.
      JSONObject result = new JSONObject();

      try {
         JSONObject customMsg = new JSONObject();
         // The platform label comes from Sdk.platform, not from the login record. Outside QQ,
         // WeChat and phone, no platform key is sent.
         if(Sdk.platform == ePlatform.WX.val()) {
            customMsg.put("platform", "wx");
         } else if(Sdk.platform == ePlatform.QQ.val()) {
            customMsg.put("platform", "qq");
         } else if(Sdk.platform == ePlatform.Phone.val()) {
           customMsg.put("platform", "phone");
         }

         customMsg.put("openId", openId);
         customMsg.put("openKey", openKey);
         customMsg.put("pf", pf);
         customMsg.put("pfKey", pfKey);
         customMsg.put("zoneId", "1");
         customMsg.put("userType", userType);
         Log.d(TAG, "=>doPay orderId:" + orderId);
         Log.d(TAG, "=>doPay goodsId:" + goodsId);
         Log.d(TAG, "=>doPay channelCustomMsg platform:" + customMsg.optString("platform") + ", userType:" + userType);
         // The identity fields travel as one JSON string beside orderId and goodsId.
         JSONObject response = RalsaTec.getInstance().huYP(activity, orderId, goodsId, customMsg.toString());
         if(response != null) {
            // A missing "result" counts as failure; a missing "msg" gives an empty error string.
            boolean success = response.optBoolean("result", false);
            if(success) {
               Log.d(TAG, "doPay success");
               result.put("result", true);
            } else {
               String msg = response.optString("msg");
               result.put("result", false);
               result.put("error", msg);
               Log.d(TAG, "doPay failed code:" + success + ",msg:" + msg);
            }
         }

         if(!result.has("result")) {
            result.put("result", false);
            result.put("error", "net");
         }
      } catch (Exception e) {
         // Any exception, including one thrown by huYP itself, is reported the same way as a
         // missing reply.
         Log.d(TAG, "=>doPay Exception:" + e.getMessage());
         ErrorUtils.printExceptionInfo(e);

         try {
            result.put("result", false);
            result.put("error", "net");
         } catch (JSONException e1) {
            Log.d(TAG, "=>doPay JSONException:" + e1.getMessage());
            ErrorUtils.printExceptionInfo(e1);
         }
      }

      return result;
   }

   /**
    * The reply goes back unparsed; CheckBalanceRunnable reads its "ret" and "balance" fields.
    */
   public static JSONObject doCheckBalance(Activity activity) {
      Log.d(TAG, "=>doCheckBalance");
      UserLoginRet ret = new UserLoginRet();
      YSDKApi.getLoginRecord(ret);
      String openId = ret.open_id;
      String userType = "";
      String openKey = "";
      // Same platform-to-token mapping as in doPay.
      if(ret.platform == ePlatform.QQ.val()) {
         openKey = ret.getPayToken();
         userType = "1";
      } else if(ret.platform == ePlatform.WX.val()) {
         openKey = ret.getAccessToken();
         userType = "2";
      } else if(ret.platform == ePlatform.Phone.val()) {
         openKey = ret.getAccessToken();
         userType = "3";
      }

      // The app id is read from the same custom parameter whatever the login platform.
      String appId = RalsaTec.getInstance().getCustomParams("channel_qq_appid");
      // Timestamp in milliseconds since the epoch, sent as a decimal string.
      String ts = "" + System.currentTimeMillis();
      String pf = ret.pf;
      String pfKey = ret.pf_key;

      JSONObject result;
      try {
         JSONObject params = new JSONObject();
         if(Sdk.platform == ePlatform.WX.val()) {
            params.put("platform", "wx");
         } else if(Sdk.platform == ePlatform.QQ.val()) {
            params.put("platform", "qq");
         } else if(Sdk.platform == ePlatform.Phone.val()) {
           params.put("platform", "phone");
         }

         params.put("appId", appId);
         params.put("openId", openId);
         params.put("openKey", openKey);
         // org.json removes the key for a null value, so payToken is never sent.
         params.put("payToken", null);
         params.put("ts", ts);
         params.put("pf", pf);
         params.put("pfKey", pfKey);
         params.put("zoneId", "1");
         params.put("userType", userType);
         result = RalsaTec.getInstance().huCYB(activity, params.toString());
      } catch (Exception e) {
         Log.d(TAG, "=>doCheckBalance Exception:" + e.getMessage());
         ErrorUtils.printExceptionInfo(e);
         // null tells CheckBalanceRunnable to report RESULT_NET_ERR.
         result = null;
      }

      return result;
   }
}
