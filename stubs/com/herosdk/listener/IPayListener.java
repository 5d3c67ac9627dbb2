/*
 * Stand-in for the sign-in and billing aggregator SDK (com.herosdk), not served by any registry.
 */
package com.herosdk.listener;

public interface IPayListener {
    void onSuccess(String orderId, String goodsId, String extra);

    void onFailed(String orderId, String msg);

    void onCancel(String orderId);
}
