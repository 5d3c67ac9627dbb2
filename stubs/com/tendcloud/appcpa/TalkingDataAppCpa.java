/*
 * Stand-in for TalkingData's ad-tracking SDK (com.tendcloud.appcpa), not served by any registry.
 * It keeps what it is told, one line per event, in the order told.
 */
package com.tendcloud.appcpa;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TalkingDataAppCpa {
    public static final List<String> events = new ArrayList<String>();
    public static Context context;

    public static void init(Context ctx, String appId, String channelId) {
        context = ctx;
        events.add("init:" + appId + ":" + channelId);
    }

    public static void onLogin(String account) {
        events.add("login:" + account);
    }

    public static void onRegister(String account) {
        events.add("register:" + account);
    }

    public static void onPay(String account, String orderId, int amount, String currency) {
        events.add("pay:" + account + ":" + orderId + ":" + amount + ":" + currency);
    }
}
