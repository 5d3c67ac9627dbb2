/*
 * Stand-in for Tencent's YSDK sign-in and billing SDK (com.tencent.ysdk), not served by any registry.
 */
package com.tencent.ysdk.module.user;

import android.app.Activity;

public interface IYSDKLoginUi {
    void setLoginUiCallback(IYsdkLoginUiCallback callback);

    void startLogin(Activity host);

    void onLoginUiClose();

    void onActivityDestroy();
}
