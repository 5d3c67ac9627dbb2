/*
 * Stand-in for the sign-in and billing aggregator SDK (com.herosdk), not served by any registry.
 */
package com.herosdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.herosdk.bean.OrderInfo;
import com.herosdk.bean.RoleInfo;
import com.herosdk.bean.UserInfo;
import com.herosdk.listener.IEventListener;
import com.herosdk.listener.IExitListener;
import com.herosdk.listener.IInitListener;
import com.herosdk.listener.IKickListener;
import com.herosdk.listener.ILoginListener;
import com.herosdk.listener.ILogoutListener;
import com.herosdk.listener.IPayListener;
import com.herosdk.listener.ISwitchAccountListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Keeps the listeners and answers them. The public fields are the stand-in's settings: the account
 * the device is signed in with (login cancels without one), whether payment goes through (unpaid
 * unless a test allows it), channel ids and message, shown entrances, agreement state and the
 * protocol result. What the game asks of it is kept in calls, one line each.
 */
public class HeroSdk {
    private static HeroSdk sInstance;

    public UserInfo signedInUser = null;
    public boolean paymentAllowed = false;
    public int channelId = 0;
    public int thirdChannelId = 0;
    public String channelMsg = null;
    public boolean agreeProtocol = false;
    public boolean channelHasExitDialog = false;
    public JSONObject protocolResult = null;
    public final Set<String> shownEntrances = new HashSet<String>();
    public final List<String> calls = new ArrayList<String>();
    public OrderInfo lastOrder;
    public RoleInfo lastRole;

    private boolean initialized = false;
    private IInitListener initListener;
    private ILoginListener loginListener;
    private ISwitchAccountListener switchAccountListener;
    private ILogoutListener logoutListener;
    private IExitListener exitListener;
    private IPayListener payListener;
    private IEventListener eventListener;
    private IKickListener kickListener;

    public static HeroSdk getInstance() {
        if (sInstance == null) {
            sInstance = new HeroSdk();
        }
        return sInstance;
    }

    public void onCreate(Activity activity) {
        calls.add("onCreate");
    }

    public void init(Activity activity, String appId, String appKey) {
        calls.add("init:" + appId);
        initialized = true;
        if (initListener != null) {
            initListener.onSuccess();
        }
    }

    public void initBlocSdk(Activity activity) {
        calls.add("initBlocSdk");
    }

    public boolean getIsAgreeProtocol(Context context) {
        return agreeProtocol;
    }

    public JSONObject getProtocolResult(Activity activity) {
        return protocolResult;
    }

    public void login(Activity activity) {
        if (!initialized) {
            loginListener.onFailed("not initialized");
        } else if (signedInUser == null) {
            loginListener.onCancel();
        } else {
            loginListener.onSuccess(signedInUser);
        }
    }

    public void logout(Activity activity) {
        calls.add("logout");
        logoutListener.onSuccess();
    }

    public void pay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo) {
        lastOrder = orderInfo;
        lastRole = roleInfo;
        if (paymentAllowed) {
            payListener.onSuccess(orderInfo.getCpOrderId(), orderInfo.getGoodsId(), orderInfo.getExtraParams());
        } else {
            payListener.onFailed(orderInfo.getCpOrderId(), "unpaid");
        }
    }

    public boolean isChannelHasExitDialog() {
        return channelHasExitDialog;
    }

    /** With the channel's own exit dialog, the listener hears of the exit when it is confirmed. */
    public void exit(Activity activity) {
        calls.add("exit");
        if (!channelHasExitDialog) {
            exitListener.onSuccess();
            return;
        }
        new AlertDialog.Builder(activity).setMessage("确定退出游戏吗？")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> exitListener.onSuccess())
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    public int getChannelId() {
        return channelId;
    }

    public int getThirdChannelId() {
        return thirdChannelId;
    }

    public String getChannelMsg() {
        return channelMsg;
    }

    public boolean isShowEntrance(Context context, String name) {
        return shownEntrances.contains(name);
    }

    public void showEntrance(Activity activity, String name, String page) {
        calls.add("showEntrance:" + name + ":" + page);
    }

    public boolean callExtendApi(Activity activity, int id) {
        calls.add("callExtendApi:" + id);
        return true;
    }

    public void openUrl(Activity activity, String url) {
        calls.add("openUrl:" + url);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void createNewRole(Activity activity, RoleInfo roleInfo) {
        calls.add("createNewRole:" + roleInfo.getRoleId());
    }

    public void enterGame(Activity activity, RoleInfo roleInfo) {
        calls.add("enterGame:" + roleInfo.getRoleId());
    }

    public void roleLevelUp(Activity activity, RoleInfo roleInfo) {
        calls.add("roleLevelUp:" + roleInfo.getRoleId());
    }

    public void notifyKickResult(String result) {
        calls.add("notifyKickResult:" + result);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        calls.add("onRequestPermissionsResult:" + requestCode);
    }

    public void setInitListener(IInitListener listener) {
        initListener = listener;
    }

    public void setLoginListener(ILoginListener listener) {
        loginListener = listener;
    }

    public ILoginListener getLoginListener() {
        return loginListener;
    }

    public void setSwitchAccountListener(ISwitchAccountListener listener) {
        switchAccountListener = listener;
    }

    public ISwitchAccountListener getSwitchAccountListener() {
        return switchAccountListener;
    }

    public void setLogoutListener(ILogoutListener listener) {
        logoutListener = listener;
    }

    public ILogoutListener getLogoutListener() {
        return logoutListener;
    }

    public void setExitListener(IExitListener listener) {
        exitListener = listener;
    }

    public void setPayListener(IPayListener listener) {
        payListener = listener;
    }

    public IPayListener getPayListener() {
        return payListener;
    }

    public void setEventListener(IEventListener listener) {
        eventListener = listener;
    }

    public IEventListener getEventListener() {
        return eventListener;
    }

    public void setKickListener(IKickListener listener) {
        kickListener = listener;
    }

    public IKickListener getKickListener() {
        return kickListener;
    }
}
