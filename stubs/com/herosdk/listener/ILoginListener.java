/*
 * Stand-in for the sign-in and billing aggregator SDK (com.herosdk), not served by any registry.
 */
package com.herosdk.listener;

import com.herosdk.bean.UserInfo;

public interface ILoginListener {
    void onSuccess(UserInfo userInfo);

    void onFailed(String message);

    void onCancel();
}
