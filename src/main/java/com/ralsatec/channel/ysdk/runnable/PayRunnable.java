/*
 * Submits the order through HttpUtils.doPay and turns the JSON reply into one WHAT_BUYGOODS
 * message for Pay's handler. Only arg1 is set, to a RESULT_* code; no error text or obj is passed
 * on.
 */
package com.ralsatec.channel.ysdk.runnable;

import android.app.Activity;
import android.os.Message;

import com.ralsatec.channel.ysdk.Pay;
import com.ralsatec.channel.ysdk.common.Constant;
import com.ralsatec.channel.ysdk.common.PayBean;
import com.ralsatec.channel.ysdk.utils.HttpUtils;
import com.ralsatec.error.ErrorUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs doPay and reports to Pay's handler with what WHAT_BUYGOODS, with the RESULT_* code in arg1.
 */
public class PayRunnable implements Runnable {
   private Activity activity;
   private PayBean payInfo;

   public PayRunnable(Activity activity, PayBean pInfo) {
      this.activity = activity;
      this.payInfo = pInfo;
   }

   public void run() {
      // payInfo and its order info must be non-null; the "error" text that doPay may add is never
      // read here.
      JSONObject result = HttpUtils.doPay(this.activity, this.payInfo.getOrderId(), this.payInfo.getOrderInfo().getGoodsId());
      Message message = Pay.getInstance().getHandler().obtainMessage(Constant.WHAT_BUYGOODS);
      if(result != null) {
         try {
            // A missing or non-boolean result throws and falls through to RESULT_FAILED.
            if(result.getBoolean("result")) {
               message.arg1 = Constant.RESULT_SUCCESS;
               message.sendToTarget();
               return;
            }
         } catch (JSONException e) {
            ErrorUtils.printExceptionInfo(e);
         }

         // A false result lands here as RESULT_FAILED. This includes the result false with error
         // "net" that doPay builds when huYP gives no reply or throws.
         message.arg1 = Constant.RESULT_FAILED;
         message.sendToTarget();
      } else {
         message.arg1 = Constant.RESULT_NET_ERR;
         message.sendToTarget();
      }

   }
}
