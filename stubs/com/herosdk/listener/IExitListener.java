/*
 * Stand-in for the sign-in and billing aggregator SDK (com.herosdk), not served by any registry.
 */
package com.herosdk.listener;

public interface IExitListener {
    void onSuccess();

    void onFailed(String message);
}
