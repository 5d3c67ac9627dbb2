/*
 * Stand-in for the sign-in and billing aggregator SDK (com.herosdk), not served by any registry.
 */
package com.herosdk.listener;

import org.json.JSONObject;

public interface IEventListener {
    void onReceiveMessage(String message);

    void onEntranceChange();

    void onMessageRecharge(JSONObject message);
}
