/*
 * Stand-in for the sign-in and billing aggregator's core, channel side (com.ralsatec), not served by
 * any registry. The channel plug-in in com.ralsatec.channel.ysdk is the project's own code.
 */
package com.ralsatec;

import android.app.Activity;

import com.ralsatec.bean.UserInfo;
import com.ralsatec.listener.IExitListener;
import com.ralsatec.listener.IInitListener;
import com.ralsatec.listener.ILoginListener;
import com.ralsatec.listener.ILogoutListener;
import com.ralsatec.listener.IPayListener;
import com.ralsatec.listener.IProtocolChannelListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the game's listeners to the channel and plays the aggregator server. Its public fields are
 * the stand-in's settings: the channel's custom params, how many logins the server refuses, the
 * game-currency balance it holds, the ret of a balance query, a network that fails (queries and
 * payments answer null), and whether a payment goes through (unpaid unless a test allows it).
 */
public class RalsaTec {
    private static final RalsaTec sInstance = new RalsaTec();

    public String ccn = "ysdk";
    public final Map<String, String> customParams = new HashMap<String, String>();
    public boolean debugMode = false;
    public int loginRefusals = 0;
    public int balance = 0;
    public int queryRet = 0;
    public boolean networkDown = false;
    public boolean paymentAllowed = false;

    private UserInfo userInfo;
    private IProtocolChannelListener protocolChannelListener;
    private IInitListener initListener;
    private IExitListener exitListener;
    private ILoginListener loginListener;
    private ILoginListener switchAccountListener;
    private ILogoutListener logoutListener;
    private IPayListener payListener;

    public static RalsaTec getInstance() {
        return sInstance;
    }

    public String getCcn() {
        return ccn;
    }

    public String getCustomParams(String name) {
        String value = customParams.get(name);
        return value == null ? "" : value;
    }

    public void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public void setPCL(IProtocolChannelListener listener) {
        protocolChannelListener = listener;
    }

    /** The user agreed to the protocol in the aggregator's agreement screen. */
    public void agreeProtocol() {
        if (protocolChannelListener != null) {
            protocolChannelListener.onAgree();
        }
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /** The server's check of a channel login: the user becomes the signed-in user unless refused. */
    public static void huLogin(Activity activity, UserInfo user, ILoginListener listener) {
        RalsaTec tec = getInstance();
        if (tec.loginRefusals > 0) {
            tec.loginRefusals--;
            listener.onFailed("login refused by server");
            return;
        }
        tec.userInfo = user;
        listener.onSuccess(user);
    }

    /** Balance query: {"ret":0,"balance":N}. */
    public JSONObject huCYB(Activity activity, String params) throws JSONException {
        if (networkDown) {
            return null;
        }
        return new JSONObject().put("ret", queryRet).put("balance", balance);
    }

    /** Pays an order with game currency. */
    public JSONObject huYP(Activity activity, String orderId, String goodsId, String customMsg) throws JSONException {
        if (networkDown) {
            return null;
        }
        if (!paymentAllowed) {
            return new JSONObject().put("result", false).put("msg", "unpaid");
        }
        return new JSONObject().put("result", true);
    }

    public IInitListener getInitListener() {
        return initListener;
    }

    public void setInitListener(IInitListener listener) {
        initListener = listener;
    }

    public IExitListener getExitListener() {
        return exitListener;
    }

    public void setExitListener(IExitListener listener) {
        exitListener = listener;
    }

    public ILoginListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(ILoginListener listener) {
        loginListener = listener;
    }

    public ILoginListener getSwitchAccountListener() {
        return switchAccountListener;
    }

    public void setSwitchAccountListener(ILoginListener listener) {
        switchAccountListener = listener;
    }

    /** The game's logout listener; the signed-in user is forgotten first. */
    public ILogoutListener getLogoutListener() {
        if (logoutListener == null) {
            return null;
        }
        return new ILogoutListener() {
            @Override
            public void onSuccess() {
                userInfo = null;
                logoutListener.onSuccess();
            }

            @Override
            public void onFailed(String msg) {
                logoutListener.onFailed(msg);
            }
        };
    }

    public void setLogoutListener(ILogoutListener listener) {
        logoutListener = listener;
    }

    public IPayListener getPayListener() {
        return payListener;
    }

    public void setPayListener(IPayListener listener) {
        payListener = listener;
    }
}
