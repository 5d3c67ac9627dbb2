/*
 * Runs a channel payment as a chain of background checks and main-thread replies. pay stores the
 * order, builds a PayBean, merges the role info and reads the pay rate, then starts a pre-pay
 * balance check on a worker thread. Replies reach handleMessage on the main looper, where a query
 * result leads to a balance dialog or to a PayRunnable that buys the goods. Outcomes go through
 * YsdkPayNotify, which hops to the UI thread and calls the game's pay listener. The order,
 * activity and PayBean are shared fields, so a new pay call replaces them for any reply still
 * pending.
 */
package com.ralsatec.channel.ysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.ralsatec.RalsaTec;
import com.ralsatec.base.IPayBase;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.channel.ysdk.callback.YSDKPayCallback;
import com.ralsatec.channel.ysdk.common.Constant;
import com.ralsatec.channel.ysdk.common.PayBean;
import com.ralsatec.channel.ysdk.runnable.CheckBalanceRunnable;
import com.ralsatec.channel.ysdk.runnable.PayRunnable;
import com.ralsatec.channel.ysdk.utils.ThreadUtils;
import com.ralsatec.channel.ysdk.utils.UiUtils;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IPayListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Channel payment flow. Replies are dispatched by msg.what: WHAT_QUERY, WHAT_BUYCOINS (the balance
 * check after a recharge) and WHAT_BUYGOODS. arg1 or arg2 holds a RESULT_* code; RESULT_NET_ERR
 * means network or login trouble.
 */
public class Pay implements IPayBase, Handler.Callback {
    private static volatile Pay instance;
    public static String TAG = Sdk.TAG_PRE + "pay";
    /**
     * Multiplier applied to the order amount before it is compared with the queried balance.
     */
    public static final int DEFAULT_PAY_RATE = 10;
    /**
     * Static and rewritten by every pay call that passes the null check, so it reflects the most
     * recent channel setting.
     */
    public static int payRate = DEFAULT_PAY_RATE;

    private Pay() {
    }

    public static Pay getInstance() {
        if (instance == null) {
            synchronized (Pay.class) {
                if (instance == null) {
                    instance = new Pay();
                }
            }
        }
        return instance;
    }

    /**
     * Created once, on the first pay, bound to the main looper with this class as callback, so
     * handleMessage always runs on the main thread; it stays null until then.
     */
    Handler payHandler;
    /**
     * Per-payment state read by the handlers and the notify callbacks; each pay replaces it.
     */
    PayBean currPayInfo;
    Activity activity;
    private OrderInfo orderInfo;
    private String orderId;
    private YsdkPayNotify payNotify = new YsdkPayNotify();

    @Override
    public void pay(Activity activity, OrderInfo oInfo, RoleInfo roleInfo) {
        Log.d(TAG, "pay");
        // A null order is reported before any state is touched, so fields from an earlier payment
        // stay as they were.
        if (oInfo == null) {
            payFailed("没有订单信息");
            return;
        }
        orderId = oInfo.getSdkOrderId();
        orderInfo = oInfo;
        this.activity = activity;
        currPayInfo = new PayBean();
        currPayInfo.setOrderId(orderId);
        currPayInfo.setOrderInfo(orderInfo);
        updateRoleInfo(roleInfo);
        try {
            if (payHandler == null) {
                Looper mainLooper = activity.getMainLooper();
                payHandler = new Handler(mainLooper, this);
            }
            // The rate is read before the balance check, so the post-pay comparison in handleQuery
            // uses this payment's setting.
            setPayRate();
            Log.d(TAG, "pay...do check");

            // The pre-pay check runs on the ThreadUtils executor, not on the caller's thread.
            CheckBalanceRunnable checkBalanceRunnable = new CheckBalanceRunnable(activity, CheckBalanceRunnable.TYPE_PRE_PAY);
            ThreadUtils.getInstance().execute(checkBalanceRunnable);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }


    /**
     * 读取渠道配置的支付比例，无效时使用默认值
     */
    private void setPayRate() {
        int channelPayRate;
        try {
            //获取渠道的信息
            String rateInfo = RalsaTec.getInstance().getCustomParams("channel_pay_rate");
            // A missing or non-numeric value throws and falls to the default, as does zero or a
            // negative one: "20" gives 20, while "0" or "abc" gives 10.
            channelPayRate = Integer.parseInt(rateInfo);
            if (channelPayRate <= 0) {
                channelPayRate = DEFAULT_PAY_RATE;
            }
        } catch (Exception e) {
            channelPayRate = DEFAULT_PAY_RATE;
        }
        payRate = channelPayRate;
        Log.d(TAG, "=>setPayRate payRate = " + payRate);

    }

    public void buyGameCurrency(PayBean currPayInfo, Activity activity, int amountValue) {
        Log.d(TAG, "=>buyGameCurrency");
        UserLoginRet userRet = new UserLoginRet();
        YSDKApi.getLoginRecord(userRet);

        // Fixed recharge arguments: zone "1", the requested amount as decimal text and canChange
        // false; amountValue 60 becomes "60".
        String zone = "1";
        String accountNo = amountValue + "";
        String ysdkExt = "ysdkExt";
        boolean canChange = false;

        Bitmap bmp;

        InputStream is;
        AssetManager assetMgr = activity.getAssets();
        try {
            is = assetMgr.open("payment_good_q.png");
            // An asset that reports no available bytes is treated like a missing one: the stream
            // is closed and the payment fails.
            if (is.available() <= 0) {
                is.close();
                payFailed("get png failed");
                return;
            }
        } catch (Exception e) {
            Log.e(TAG, "=>buyGameCurrency Exception = " + e.getMessage());
            e.printStackTrace();
            payFailed("get png failed");
            return;
        }
        // The picture is decoded and re-encoded as PNG to get a byte array for YSDK; PNG ignores
        // the quality value 100.
        bmp = BitmapFactory.decodeStream(is);
        try {
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, outStream);
        byte[] khPic = outStream.toByteArray();
        // The callback is built around the passed PayBean, not the field, so it keeps the one
        // given by the caller.
        YSDKApi.recharge(zone, accountNo, canChange, khPic, ysdkExt, new YSDKPayCallback(currPayInfo));

        Log.d(TAG, "<=buyGameCurrency");
    }

    public YsdkPayNotify getPayNotify() {
        return payNotify;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case Constant.WHAT_QUERY:
                handleQuery(msg);
                break;
            case Constant.WHAT_BUYCOINS:
                handleCheckBalance(msg);
                break;
            case Constant.WHAT_BUYGOODS:
                handlePay(msg);
                break;
            default:
                Log.d(TAG, "=>handleMessage default:" + msg.what);
                break;
        }

        // Returning false lets Handler also run its own handleMessage, which does nothing for a
        // plain Handler.
        return false;
    }

    private void handleCheckBalance(Message msg) {
        Log.d(TAG, "=>handleCheckBalance");
        int result = msg.arg1;

        // Success moves on to the next balance check and cancel reports a cancel. Any other code is a
        // failure, with msg.obj as its text.
        if (result == Constant.RESULT_SUCCESS) {
            Log.d(TAG, "=>handleCheckBalance...if success");
            // After the recharge succeeds the balance is queried again as TYPE_AFTER_PAY;
            // handleQuery then decides whether the goods can be bought.
            CheckBalanceRunnable checkBalanceRunnable = new CheckBalanceRunnable(activity, CheckBalanceRunnable.TYPE_AFTER_PAY);
            ThreadUtils.getInstance().execute(checkBalanceRunnable);

        } else if (result == Constant.RESULT_CANCEL) {
            Log.d(TAG, "=>handleCheckBalance...else if cancel");
            payNotify.onCancel(currPayInfo.getOrderInfo().getCpOrderId());

        } else {
            Log.d(TAG, "=>handleCheckBalance...else failed");
            String payMsg = (String) msg.obj;
            payNotify.onFailed(currPayInfo.getOrderInfo().getCpOrderId(), payMsg);
        }


        Log.d(TAG, "<=handleCheckBalance");

    }

    private void handleQuery(Message msg) {
        Log.d(TAG, "=>handleQuery");
        int queryType = msg.arg1;
        int queryResult = msg.arg2;
        Log.d(TAG, "=>handleQuery queryType = " + queryType + ", queryResult = " + queryResult);

        if (queryResult == Constant.RESULT_SUCCESS) {//查询成功
            Log.d(TAG, "=>handleQuery...success");
            // On success obj holds the balance as an Integer, unboxed here.
            int balance = (int) msg.obj;//账户里的钱
            Log.d(TAG, "=>handleQuery...balance:" + balance);
            Log.d(TAG, "=>handleQuery...amount:" + currPayInfo.getOrderInfo().getAmount());

            if (queryType == CheckBalanceRunnable.TYPE_PRE_PAY) {

                UiUtils.showCheckBalance(activity, currPayInfo, balance, queryType);
            } else if (queryType == CheckBalanceRunnable.TYPE_AFTER_PAY) {

                // Shortfall is amount times payRate minus balance, cut to int: amount 6, rate 10
                // and balance 50 give 10, so the refresh dialog shows; balance 60 gives 0 and the
                // purchase runs.
                int actualAmount = (int) (currPayInfo.getOrderInfo().getAmount() * payRate - balance);
                Log.d(TAG, "=>handleQuery...actual amount = " + actualAmount);
                if (actualAmount > 0) {
                    UiUtils.showBalanceRefreshDialog(activity, currPayInfo, balance);
                } else {
                    Log.d(TAG, "=>handleQuery...do pay");
                    PayRunnable runnable = new PayRunnable(activity, currPayInfo);
                    ThreadUtils.getInstance().execute(runnable);
                }

            } else {
                Log.d(TAG, "=>handleQuery...success else");
            }
        } else if (queryResult == Constant.RESULT_FAILED) {//查询失败
            Log.d(TAG, "=>handleQuery...failed");
            String failedMsg = (String) msg.obj;
            // Resolved by name at run time, so the string must exist in the host app's resources.
            int failedMsgId = activity.getResources().getIdentifier("hu_ysdk_query_failed", "string", activity.getPackageName());

            if (queryType == CheckBalanceRunnable.TYPE_PRE_PAY) {
                payNotify.onFailed(currPayInfo.getOrderInfo().getCpOrderId(), failedMsg);
                // Both query types fail the same way; only the trailing ":10" or ":11" in the
                // toast tells pre-pay from post-pay.
                Toast.makeText(activity, activity.getString(failedMsgId) + ":" + failedMsg + ":10", Toast.LENGTH_LONG).show();
            } else if (queryType == CheckBalanceRunnable.TYPE_AFTER_PAY) {
                payNotify.onFailed(currPayInfo.getOrderInfo().getCpOrderId(), failedMsg);
                Toast.makeText(activity, activity.getString(failedMsgId) + ":" + failedMsg + ":11", Toast.LENGTH_LONG).show();
            } else {
                Log.d(TAG, "=>handleQuery...failed else");
            }
        } else if (queryResult == Constant.RESULT_NET_ERR) {
            // 登出后提示用户重新登录
            User.getInstance().doYsdkLogout();
            // The order is failed with obj as its text right after the YSDK logout, before any
            // dialog appears.
            payNotify.onFailed(currPayInfo.getOrderInfo().getCpOrderId(), (String) msg.obj);

            // Any failure to build or show the dialog falls back to a toast with the same text.
            try {
                new AlertDialog.Builder(activity).setTitle("支付异常")
                        .setMessage("网络异常导致查询余额失败，请重新登录游戏。\n若问题仍然存在，请前往手机设置-应用管理-找到该应用，清除数据后重试。")
                        .setCancelable(true)
                        .setNeutralButton("确认", null)
                        .show();
            } catch (Exception e) {
                Toast.makeText(activity, "网络异常导致查询余额失败，请重新登录游戏。\n若问题仍然存在，请前往手机设置-应用管理-找到该应用，清除数据后重试。", Toast.LENGTH_LONG).show();
            }

        } else {
            Log.d(TAG, "=>handleQuery...else");
        }

        Log.d(TAG, "<=handleQuery");
    }

    private void handlePay(Message msg) {
        Log.d(TAG, "=>handlePay");
        int payResult = msg.arg1;

        switch (payResult) {
            case Constant.RESULT_SUCCESS:
                Log.d(TAG, "=>handlePay...success");

                // Success is reported only when the result dialog is dismissed, so the game hears
                // of it after the player closes it.
                UiUtils.showPayResult(activity, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Log.d(TAG, "=>handlePay...RESULT_SUCCESS...onDismiss");
                        // YsdkPayNotify.onSuccess ignores these arguments; paySuccess reads the
                        // orderId and orderInfo fields instead.
                        payNotify.onSuccess(currPayInfo.getOrderId(), currPayInfo.getOrderInfo().getCpOrderId(),
                                currPayInfo.getOrderInfo().getExtraParams());
                    }
                });

                break;
            case Constant.RESULT_FAILED:
                Log.d(TAG, "=>handlePay...failed");
                payNotify.onFailed(currPayInfo.getOrderInfo().getCpOrderId(), "pay error");
                break;
            case Constant.RESULT_NET_ERR:
                Log.d(TAG, "=>handlePay...net error");
                payNotify.onFailed(currPayInfo.getOrderInfo().getCpOrderId(), "net error");
                // Only the network case shows a toast; a plain failure is reported silently as
                // "pay error".
                Toast.makeText(activity, "连接网络失败，请稍后再试", Toast.LENGTH_LONG).show();
                break;
            default:
                Log.d(TAG, "=>handlePay...default");
                break;

        }

        Log.d(TAG, "<=handlePay");
    }

    public Handler getHandler() {
        return payHandler;
    }

    public PayBean getCurrentPayInfo() {
        return currPayInfo;
    }

    public String getOrderId() {
        // Falls back to the game's order id when the SDK order id is empty; pay must have stored
        // an order first.
        return TextUtils.isEmpty(orderId) ? orderInfo.getCpOrderId() : orderId;
    }

    @Override
    public String getChannelPayParams() {
        return null;
    }


    /**
     * Copies server, role and VIP fields into the stored RoleInfo only when one exists, so nothing
     * is created here; any exception, such as one from a null roleInfo, is logged and the payment
     * goes on.
     */
    private void updateRoleInfo(RoleInfo roleInfo) {
        try {
            RoleInfo originalInfo = RoleInfoUtil.getRoleInfo();
            if (originalInfo != null) {
                originalInfo.setServerId(roleInfo.getServerId());
                originalInfo.setServerName(roleInfo.getServerName());
                originalInfo.setRoleId(roleInfo.getRoleId());
                originalInfo.setRoleName(roleInfo.getRoleName());
                originalInfo.setRoleLevel(roleInfo.getRoleLevel());
                originalInfo.setVipLevel(roleInfo.getVipLevel());
                RoleInfoUtil.setRoleInfo(originalInfo);
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * 支付成功
     */
    public void paySuccess() {
        Log.d(TAG, "paySuccess");
        // The listener is optional; with none registered the result is dropped.
        if (RalsaTec.getInstance().getPayListener() != null) {
            RalsaTec.getInstance().getPayListener().onSuccess(orderId, orderInfo.getCpOrderId(), orderInfo.getExtraParams());
        }
    }

    /**
     * 支付失败
     */
    public void payFailed(String msg) {
        Log.e(TAG, "payFailed msg:" + msg);
        if (RalsaTec.getInstance().getPayListener() != null) {
            // orderInfo can be null when the first pay call had no order, and then the game order
            // id is sent as null.
            RalsaTec.getInstance().getPayListener().onFailed(orderInfo == null ? null : orderInfo.getCpOrderId(), msg);
        }
    }

    /**
     * 支付取消
     */
    public void payCancel() {
        Log.d(TAG, "payCancel");
        if (RalsaTec.getInstance().getPayListener() != null) {
            RalsaTec.getInstance().getPayListener().onCancel(orderInfo.getCpOrderId());
        }
    }

    /**
     * Adapts results to the game's listener: each method posts to the stored activity's UI thread,
     * ignores its id arguments except in onFailed, and reads the shared order fields when it runs.
     */
    public class YsdkPayNotify implements IPayListener {

        @Override
        public void onSuccess(final String sdkOrderId, final String cpOrderId, final String extraParams) {
            Log.d(TAG, "=>YsdkPayNotify onSuccess");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    paySuccess();
                }
            });

        }

        @Override
        public void onCancel(final String cpOrderID) {
            Log.d(TAG, "=>YsdkPayNotify onCancel");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    payCancel();

                }
            });
        }

        @Override
        public void onFailed(final String cpOrderId, final String msg) {
            Log.d(TAG, "=>YsdkPayNotify onFailed");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The text sent on is "cpOrderId:" plus the id and " msg:" plus the message,
                    // e.g. "cpOrderId:A1 msg:net error".
                    payFailed("cpOrderId:" + cpOrderId + " msg:" + msg);
                }
            });
        }
    }

}
