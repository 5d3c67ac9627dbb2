/*
 * Receives YSDK login, wakeup, relation, crash-report and anti-addiction callbacks and turns them
 * into actions on the User singleton and the RalsaTec login listener. The constructor must run
 * first, because it stores the Activity and the LocalBroadcastManager in static fields. The logout
 * path of OnLoginNotify and sendResult both read those fields. Most login flags end by showing a
 * toast, often clearing the logging-in state, and reopening the login dialog. Wakeup results may
 * log the user out or prompt about a different account, and relation results are broadcast as a
 * string whose intent action is the app's package name.
 */
package com.ralsatec.channel.ysdk.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.ralsatec.RalsaTec;
import com.ralsatec.channel.ysdk.Sdk;
import com.ralsatec.channel.ysdk.User;

public class YSDKCallback implements UserListener, BuglyListener, AntiAddictListener, AntiRegisterWindowCloseListener {

    /**
     * Shared by every instance and by the static sendResult, so the most recently constructed
     * callback's Activity is the one used; while it is null no callback has been built and
     * sendResult returns without broadcasting.
     */
    public static Activity mActivity = null;
    private static final String TAG = Sdk.TAG_PRE + "YSDKCallback";
    private static LocalBroadcastManager mLocalBroadcastManager;

    /**
     * The context must be an Activity or the cast throws ClassCastException. The broadcast manager
     * is taken from the application context, so it is the app-wide instance rather than one tied
     * to this Activity.
     */
    public YSDKCallback(Context context) {
        Log.d(TAG, "=>YSDKCallback");
        this.mActivity = (Activity) context;
        this.mLocalBroadcastManager = LocalBroadcastManager.getInstance(mActivity.getApplicationContext());
    }

    @Override
    public void OnLoginNotify(UserLoginRet userLoginRet) {
        Log.d(TAG, "=>OnLoginNotify ret.flag　= " + userLoginRet.flag);
        Log.d(TAG, "=>OnLoginNotify openid = " + userLoginRet.open_id);

        // Several cases share code by falling through. Each NotSupportApi flag logs and then runs
        // the matching NotInstall handling. The three user-cancel flags end in one cancel path.
        // The logout flag falls into the default log line.
        switch (userLoginRet.flag) {
            case 0:
                Log.d(TAG, "=>OnLoginNotify eFlag_Succ");
                // On success the login view is closed. The channel login continues only when a
                // login is in progress and RalsaTec holds no user info yet, so a success for an
                // already logged-in user does not start a second login.
                User.getInstance().dismissLoginView();
                if (User.getInstance().isOnLogining() && RalsaTec.getInstance().getUserInfo() == null) {
                    User.getInstance().doYsdkLogin();
                }
                break;
            case -1:
                Log.d(TAG, "=>OnLoginNotify eFlag_Error");
                User.getInstance().showToastTips("YSDK Error:" + userLoginRet.flag);
                User.getInstance().setOnLogining(false);
                User.getInstance().showLoginDialog();
                break;
            case 1005:
                Log.d(TAG, "=>OnLoginNotify QQ_NotSupportApi");
            case 1004:
                Log.d(TAG, "=>OnLoginNotify QQ_NotInstall");
                // The whole login result is passed to the error dialog rather than just the flag.
                User.getInstance().showLoginErrorDialog(userLoginRet);
                break;
            case 2001:
                Log.d(TAG, "=>OnLoginNotify WX_NotSupportApi");
            case 2000:
                Log.d(TAG, "=>OnLoginNotify WX_NotInstall");
                User.getInstance().showLoginErrorDialog(userLoginRet);
                break;
            case 1001:
                Log.d(TAG, "=>OnLoginNotify QQ_UserCancel");
            case 2002:
                Log.d(TAG, "=>OnLoginNotify WX_UserCancel");
            case 9001:
                Log.d(TAG, "=>OnLoginNotify PHONE_UserCancel");
                // Unlike the failure flags, a cancel also notifies the game through RalsaTec's
                // login listener before reopening the dialog.
                User.getInstance().showToastTips("用户取消授权，请重试");
                User.getInstance().setOnLogining(false);
                RalsaTec.getInstance().getLoginListener().onCancel();//取消登录
                User.getInstance().showLoginDialog();
                break;
            case 1002:
                Log.d(TAG, "=>OnLoginNotify QQ_LoginFail");
                // A LoginFail reacts only while a login is in progress; one arriving outside an
                // active login is only logged.
                if (User.getInstance().isOnLogining()) {
                    User.getInstance().showToastTips("QQ登录失败，请重试");
                    User.getInstance().setOnLogining(false);
                    User.getInstance().showLoginDialog();
                } else {
                    Log.d(TAG, "=>OnLoginNotify QQ_LoginFail...do nothing");
                }
                break;
            case 1003:
                Log.d(TAG, "=>OnLoginNotify QQ_NetworkErr");
                // The network error reopens the dialog but leaves the logging-in state unchanged,
                // unlike the LoginFail cases.
                User.getInstance().showToastTips("QQ登录网络异常，请重试");
                User.getInstance().showLoginDialog();
                break;
            case 2003:
                Log.d(TAG, "=>OnLoginNotify WX_UserDeny");
                // A denial is handled like a cancel, including the onCancel call on the login
                // listener.
                User.getInstance().showToastTips("用户拒绝了授权，请重试");
                User.getInstance().setOnLogining(false);
                RalsaTec.getInstance().getLoginListener().onCancel();//取消登录
                User.getInstance().showLoginDialog();
                break;
            case 2004:
                Log.d(TAG, "=>OnLoginNotify WX_LoginFail");
                if (User.getInstance().isOnLogining()) {
                    User.getInstance().showToastTips("微信登录失败，请重试");
                    User.getInstance().setOnLogining(false);
                    User.getInstance().showLoginDialog();
                } else {
                    Log.d(TAG, "=>OnLoginNotify WX_LoginFail...do nothing");
                }
                break;
            case 3100:
                Log.d(TAG, "=>OnLoginNotify Login_TokenInvalid");
                // An invalid token resets the login only while one is in progress; otherwise it is
                // just logged.
                if (User.getInstance().isOnLogining()) {
                    User.getInstance().showToastTips("您尚未登录或者之前的登录已过期，请重试");
                    User.getInstance().setOnLogining(false);
                    User.getInstance().showLoginDialog();
                } else {
                    Log.d(TAG, "=>OnLoginNotify Login_TokenInvalid...do nothing");
                }
                break;

            case 3101:
                Log.d(TAG, "=>OnLoginNotify Login_NotRegisterRealName");
                // A missing real-name registration keeps the logging-in state and does not call
                // the cancel listener.
                User.getInstance().showToastTips("您的账号没有进行实名认证，请实名认证后重试");
                User.getInstance().showLoginDialog();
                break;
            case 9000:
                Log.d(TAG, "=>OnLoginNotify Phone_LoginFail");
                if (User.getInstance().isOnLogining()) {
                    User.getInstance().showToastTips("手机登录失败，请重试");
                    User.getInstance().setOnLogining(false);
                    User.getInstance().showLoginDialog();
                } else {
                    Log.d(TAG, "=>OnLoginNotify Phone_LoginFail...do nothing");
                }
                break;
            case 3105:
                Log.d(TAG, "=>OnLoginNotify eFlag_Login_User_Logout");
                // After logging out with the stored Activity, control falls through into default,
                // so this flag also gets the default log line.
                User.getInstance().logout(mActivity);
            default:
                Log.d(TAG, "=>OnLoginNotify default = " + userLoginRet.flag);
        }
    }

    @Override
    public void onWindowClose() {
        //防沉迷弹框关闭
    }

    @Override
    public void OnRelationNotify(UserRelationRet userRelationRet) {
        Log.d(TAG, "OnRelationNotify");
        // The relation result is only turned into a string with toString and broadcast; none of
        // its fields are read here.
        sendResult(userRelationRet.toString());
    }

    @Override
    public void OnWakeupNotify(final WakeupRet wakeupRet) {
        Log.d(TAG, "=>OnWakeupNotify");
        Log.d(TAG, "=>OnWakeupNotify " + wakeupRet.toString() + " flag = "  + wakeupRet.flag );
        Log.d(TAG, "=>OnWakeupNotify " + wakeupRet.toString() + " msg = "  + wakeupRet.msg);
        Log.d(TAG, "=>OnWakeupNotify " + wakeupRet.toString() + " platform = "  + wakeupRet.platform);
        // The platform is stored in Sdk before the flag is checked, so it is updated even for the
        // flags that lead to a logout.
        Sdk.platform = wakeupRet.platform;
        // Flag 3302 causes no action. Flag 3303 shows the different-account prompt. Flag 3301 and
        // every other flag call doYsdkLogout, so 3301 differs from the rest only in its log line.
        if (3302 != wakeupRet.flag) {
            if (wakeupRet.flag == 3303) {
                Log.d(TAG, "=>OnWakeupNotify diff account");
                User.getInstance().showDiffLogin();
            } else if (wakeupRet.flag == 3301) {
                Log.d(TAG, "=>OnWakeupNotify need user login");
                User.getInstance().doYsdkLogout();
            } else {
                Log.d(TAG, "=>OnWakeupNotify logout");
                User.getInstance().doYsdkLogout();
            }
        }

        Log.d(TAG, "<=OnWakeupNotify");
    }

    @Override
    public byte[] OnCrashExtDataNotify() {
        return new byte[0];
    }

    @Override
    public String OnCrashExtMessageNotify() {
        return null;
    }

    @Override
    public void onLoginLimitNotify(AntiAddictRet antiAddictRet) {
        Log.d(TAG, "=>onLoginLimitNotify");
        // Only results with ret 0 reach the rule-family switch. None of its cases takes an action,
        // so the log line is the call's only effect.
        if (antiAddictRet.ret == 0) {
            switch (antiAddictRet.ruleFamily) {
                case "xg_work_tip":
                    //工作日，未成年提醒
                    break;
                case "xg_work_noplay":
                    //工作日，未成年禁玩
                    break;
                case "xg_holiday_tip":
                    //节假日，未成年提醒
                    break;
                case "xg_holiday_noplay":
                    //节假日，未成年禁玩
                    break;
                case "xg_alltime_noplaytime":
                    //全时段，未成年禁时
                    break;
                case "xg_guset":
                    //游客提醒
                    break;
                default:

            }
        }
    }

    @Override
    public void onTimeLimitNotify(AntiAddictRet antiAddictRet) {
        Log.d(TAG, "=>onTimeLimitNotify");
        // Uses the same dispatch as onLoginLimitNotify, here for time-limit notifications.
        if (antiAddictRet.ret == 0) {
            switch (antiAddictRet.ruleFamily) {
                case "xg_work_tip":
                    //工作日，未成年提醒
                    break;
                case "xg_work_noplay":
                    //工作日，未成年禁玩
                    break;
                case "xg_holiday_tip":
                    //节假日，未成年提醒
                    break;
                case "xg_holiday_noplay":
                    //节假日，未成年禁玩
                    break;
                case "xg_alltime_noplaytime":
                    //全时段，未成年禁时
                    break;
                case "xg_guset":
                    //游客提醒
                    break;
                default:

            }
        }
    }

    /**
     * Static so that code without a reference to a callback can broadcast. The result is dropped
     * when no YSDKCallback has been constructed, because both the Activity and the manager come
     * from the constructor.
     */
    public static void sendResult(String result) {
        Log.d(TAG, "=>sendResult");
        if (null == mActivity) { //没有初始化，回调怎么办
            return;
        }
        if (mLocalBroadcastManager != null) {
            // The intent action is the package name, so a receiver has to register for that action
            // with the same LocalBroadcastManager to get the result from the Result extra.
            Intent intent = new Intent(mActivity.getPackageName());
            intent.putExtra("Result", result);
            Log.d(TAG, "=>sendResult...if result = " + result);
            mLocalBroadcastManager.sendBroadcast(intent);
        }
    }
}
