/*
 * Stand-in for Tencent's YSDK sign-in and billing SDK (com.tencent.ysdk), not served by any registry.
 */
package com.tencent.ysdk.api;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.YSDKLoginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The accounts a platform signs in with are the stand-in's settings (signInAs); login(platform)
 * signs that account in and tells the user listener on the main thread once its login screen
 * returns, or reports the user's cancel when none is set. The login record is the signed-in
 * account until logout. Recharge answers unpaid unless rechargeAllowed is set. What the channel
 * asks of it is kept in calls, one line each.
 */
public class YSDKApi {
    public static final List<String> calls = new ArrayList<String>();
    public static final Map<Integer, UserLoginRet> accounts = new HashMap<Integer, UserLoginRet>();
    public static boolean rechargeAllowed = false;
    public static boolean antiAddictLogEnable = false;
    public static boolean sensitivePermissionSwitch = false;
    public static boolean antiAddictGameStarted = false;
    public static String mainActivity = null;
    public static byte[] lastRechargePicture = null;

    private static UserLoginRet record = null;
    private static UserListener userListener;
    private static BuglyListener buglyListener;
    private static AntiAddictListener antiAddictListener;
    private static AntiRegisterWindowCloseListener antiRegisterWindowCloseListener;

    /** Sets the account that logging in on this platform signs in. */
    public static void signInAs(ePlatform platform, String openId, String accessToken) {
        UserLoginRet account = new UserLoginRet();
        account.ret = 0;
        account.flag = 0;
        account.platform = platform.val();
        account.open_id = openId;
        account.accessToken = accessToken;
        account.payToken = "pay-" + accessToken;
        account.pf = "desktop_m_" + platform.name().toLowerCase();
        account.pf_key = "pfkey-" + openId;
        accounts.put(platform.val(), account);
    }

    public static void init() {
        calls.add("init");
        YSDKLoginManager.getInstance().setLoginUi(new YSDKLoginManager.LoginUi());
    }

    /**
     * Unlike YSDK, which opens the QQ or WeChat sign-in screen, this stub shows nothing: it signs
     * in the account set by signInAs at once and only posts the result to the user listener on the
     * main thread, or reports a cancel when no account is set.
     */
    public static void login(ePlatform platform) {
        calls.add("login:" + platform.val());
        UserLoginRet account = accounts.get(platform.val());
        UserLoginRet ret = new UserLoginRet();
        if (account == null) {
            ret.platform = platform.val();
            ret.flag = platform == ePlatform.QQ ? 1001 : platform == ePlatform.WX ? 2002 : 9001;
            ret.msg = "user cancel";
        } else {
            record = account;
            account.copyTo(ret);
        }
        final UserLoginRet answer = ret;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                userListener.OnLoginNotify(answer);
            }
        });
    }

    public static void getLoginRecord(UserLoginRet out) {
        if (record != null) {
            record.copyTo(out);
        }
    }

    public static void logout() {
        calls.add("logout");
        record = null;
    }

    public static String getPf() {
        return record == null ? "" : record.pf;
    }

    public static String getPfKey() {
        return record == null ? "" : record.pf_key;
    }

    public static boolean switchUser(boolean useWakeupAccount) {
        calls.add("switchUser:" + useWakeupAccount);
        return record != null;
    }

    /**
     * The real call reports the role to YSDK's servers; this stub only records it in calls and
     * drops totalCash and params.
     */
    public static void reportGameRoleInfo(String serverId, String serverName, String roleId, String roleName,
                                          long roleCreateTime, long level, long totalCash,
                                          HashMap<String, String> params) {
        calls.add("reportGameRoleInfo:" + serverId + ":" + serverName + ":" + roleId + ":" + roleName
                + ":" + roleCreateTime + ":" + level);
    }

    /**
     * YSDK shows its payment screen and answers later; this stub shows nothing, ignores zoneId,
     * isCanChange and ysdkExt, and calls the listener before it returns.
     */
    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] appResData,
                                String ysdkExt, PayListener listener) {
        calls.add("recharge:" + saveValue);
        lastRechargePicture = appResData;
        PayRet ret = new PayRet();
        ret.payState = rechargeAllowed ? 0 : 1;
        listener.OnPayNotify(ret);
    }

    public static void setAntiAddictGameStart() {
        antiAddictGameStarted = true;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult:" + requestCode + ":" + resultCode);
    }

    public static void setMainActivity(String name) {
        mainActivity = name;
    }

    public static void setSensitivePermissionSwitchStatus(boolean on) {
        sensitivePermissionSwitch = on;
    }

    public static void setAntiAddictLogEnable(boolean enable) {
        antiAddictLogEnable = enable;
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static UserListener getUserListener() {
        return userListener;
    }

    public static void setBuglyListener(BuglyListener listener) {
        buglyListener = listener;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        antiAddictListener = listener;
    }

    public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        antiRegisterWindowCloseListener = listener;
    }
}
