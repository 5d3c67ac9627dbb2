/*
 * Fetches the balance through HttpUtils.doCheckBalance and posts one WHAT_QUERY message to Pay's
 * handler. The query type is echoed in arg1 so the handler knows which step asked. arg2 holds the
 * outcome, and obj holds either the balance as an Integer or an error string.
 */
package com.ralsatec.channel.ysdk.runnable;

import android.app.Activity;
import android.os.Message;

import com.ralsatec.channel.ysdk.Pay;
import com.ralsatec.channel.ysdk.common.Constant;
import com.ralsatec.channel.ysdk.utils.HttpUtils;

import org.json.JSONObject;

/**
 * Queries the balance and reports to Pay's handler with what WHAT_QUERY and arg1 set to the query
 * type.
 */
public class CheckBalanceRunnable implements Runnable {
   /**
    * UiUtils passes TYPE_AFTER_PAY when it rechecks the balance from a payment dialog.
    */
   public static final int TYPE_PRE_PAY = 10;
   public static final int TYPE_AFTER_PAY = 11;
   private Activity mContext;
   private int mQueryType;

   public CheckBalanceRunnable(Activity context, int queryType) {
      this.mContext = context;
      this.mQueryType = queryType;
   }

   public void run() {
      JSONObject result = HttpUtils.doCheckBalance(this.mContext);
      Message message = Pay.getInstance().getHandler().obtainMessage();
      message.what = Constant.WHAT_QUERY;
      message.arg1 = this.mQueryType;
      if(result != null) {
         // A missing ret defaults to -1, so it counts as a failed query; a missing balance on
         // success reads as 0.
         int ret = result.optInt("ret", -1);
         if(ret == 0) {
            int balance = result.optInt("balance");
            message.arg2 = Constant.RESULT_SUCCESS;
            message.obj = balance;
            message.sendToTarget();
         } else {
            message.arg2 = Constant.RESULT_FAILED;
            message.obj = "check balance error";
            message.sendToTarget();
         }
      } else {
         // result is null when doCheckBalance caught an exception or huCYB returned null.
         message.arg2 = Constant.RESULT_NET_ERR;
         message.obj = "check balance failed";
         message.sendToTarget();
      }

   }
}
