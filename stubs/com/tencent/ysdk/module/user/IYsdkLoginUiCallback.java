/*
 * Stand-in for Tencent's YSDK sign-in and billing SDK (com.tencent.ysdk), not served by any registry.
 */
package com.tencent.ysdk.module.user;

public interface IYsdkLoginUiCallback {
    void onLoginUiVisibleChanged(boolean visible);
}
