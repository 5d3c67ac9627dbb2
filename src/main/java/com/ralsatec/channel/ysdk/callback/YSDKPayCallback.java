/*
 * Turns a YSDK payment result into a Constant.WHAT_BUYCOINS message sent to the Pay singleton's
 * Handler. The message's arg1 is set to success, failure or cancel, and obj carries the detail.
 * Each instance keeps the PayBean of the order it was created for, and the cancel paths send that
 * order's CP order id. When ret is 0 the pay state decides the outcome; otherwise the flag does,
 * and an invalid login token also schedules a logout 500 ms later.
 */
package com.ralsatec.channel.ysdk.callback;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.ralsatec.channel.ysdk.Pay;
import com.ralsatec.channel.ysdk.Sdk;
import com.ralsatec.channel.ysdk.User;
import com.ralsatec.channel.ysdk.common.Constant;
import com.ralsatec.channel.ysdk.common.PayBean;

public class YSDKPayCallback implements PayListener {

    private static final String TAG = Sdk.TAG_PRE + ".YSDKPayCallback";
    private PayBean currPayInfo;

    public YSDKPayCallback(PayBean payInfo) {
        Log.d(TAG, "=>YSDKPayCallback");
        currPayInfo = payInfo;
    }

    @Override
    public void OnPayNotify(PayRet ret) {
        Log.d(TAG, "=>OnPayNotify");
        Handler handler = Pay.getInstance().getHandler();
        // The message is obtained once before branching. A ret of 0 with a payState other than 0,
        // 1, 2 or -1 matches no case, so no message is sent.
        Message msg = handler.obtainMessage(Constant.WHAT_BUYCOINS);
        if (ret.ret == 0) {
            switch (ret.payState) {
                case 0:
                    Log.d(TAG, "=>OnPayNotify PAYSTATE_PAYSUCC");
                    msg.arg1 = Constant.RESULT_SUCCESS;
                    msg.sendToTarget();
                    break;
                case 2:
                    Log.d(TAG, "=>OnPayNotify PAYSTATE_PAYERROR");
                    msg.arg1 = Constant.RESULT_FAILED;
                    // This failure carries the SDK's extendInfo, while the flag-based failures
                    // below carry the whole result's toString.
                    msg.obj = ret.extendInfo;
                    msg.sendToTarget();
                    break;
                case 1:
                    Log.d(TAG, "=>OnPayNotify PAYSTATE_PAYCANCEL");
                    msg.arg1 = Constant.RESULT_CANCEL;
                    msg.obj = currPayInfo.getOrderInfo().getCpOrderId();
                    msg.sendToTarget();
                    break;
                case -1:
                    //支付状态未知，按成功处理
                    Log.d(TAG, "=>OnPayNotify PAYSTATE_PAYUNKOWN");
                    msg.arg1 = Constant.RESULT_SUCCESS;
                    msg.sendToTarget();
                    break;
            }
        } else {
            switch (ret.flag) {
                case 4002:
                    Log.d(TAG, "=>OnPayNotify Pay_Param_Error");
                    msg.arg1 = Constant.RESULT_FAILED;
                    msg.obj = ret.toString();
                    msg.sendToTarget();
                    break;
                //登录token失效
                case 3100:
                    Log.d(TAG, "=>OnPayNotify Login_TokenInvalid = " + ret.toString());
                    msg.arg1 = Constant.RESULT_CANCEL;
                    msg.obj = currPayInfo.getOrderInfo().getCpOrderId();
                    msg.sendToTarget();
                    // The cancel message is queued first and the logout runs 500 ms later on the
                    // same handler, so the order cancel is handled before the logout. The logout
                    // receives null instead of an Activity.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            User.getInstance().logout(null);
                        }
                    }, 500);
                    break;
                case 4001:
                    Log.d(TAG, "=>OnPayNotify Pay_User_Cancle");
                    msg.arg1 = Constant.RESULT_CANCEL;
                    msg.obj = currPayInfo.getOrderInfo().getCpOrderId();
                    msg.sendToTarget();
                    break;
                default:
                    Log.d(TAG, "=>OnPayNotify Error");
                    msg.arg1 = Constant.RESULT_FAILED;
                    msg.obj = ret.toString();
                    msg.sendToTarget();
                    break;
            }
        }
    }

    /**
     * Returns the order this callback was built for, the same PayBean whose CP order id the cancel
     * messages carry.
     */
    public PayBean getCurrPayInfo() {
        return currPayInfo;
    }

}
