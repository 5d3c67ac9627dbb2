/*
 * Stand-in for Tencent's YSDK sign-in and billing SDK (com.tencent.ysdk), not served by any registry.
 */
package com.tencent.ysdk.module.user;

import android.app.Activity;

/**
 * Holds YSDK's login UI once YSDKApi.init has run. The stand-in UI keeps its host activity and
 * callback, shows itself when started, and finishes the host when closed.
 */
public class YSDKLoginManager {
    private static final YSDKLoginManager sInstance = new YSDKLoginManager();
    private IYSDKLoginUi loginUi = null;

    public static YSDKLoginManager getInstance() {
        return sInstance;
    }

    public IYSDKLoginUi getLoginUi() {
        return loginUi;
    }

    public void setLoginUi(IYSDKLoginUi ui) {
        loginUi = ui;
    }

    public static class LoginUi implements IYSDKLoginUi {
        public Activity host;
        public IYsdkLoginUiCallback callback;
        public boolean visible = false;
        public boolean closed = false;

        @Override
        public void setLoginUiCallback(IYsdkLoginUiCallback callback) {
            this.callback = callback;
        }

        @Override
        public void startLogin(Activity host) {
            this.host = host;
            closed = false;
            visible = true;
            callback.onLoginUiVisibleChanged(true);
        }

        @Override
        public void onLoginUiClose() {
            closed = true;
            visible = false;
            if (host != null) {
                host.finish();
            }
        }

        @Override
        public void onActivityDestroy() {
            host = null;
        }
    }
}
