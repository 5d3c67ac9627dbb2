/*
 * Hosts the login screen: it applies an orientation taken from the launching intent, inflates a
 * layout looked up by name, and hands itself to the login UI held by YSDKLoginManager, which runs
 * the login and reports visibility back. Both onCreate and onNewIntent start the login through
 * loginInner, so a reused activity starts it again. The close button, destruction and activity
 * results are forwarded to the login UI or YSDKApi.
 */
package com.tencent.ysdk.module.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.libware.ui.res.Res;

public class YSDKLoginActivity extends Activity implements IYsdkLoginUiCallback {
    private static final String TAG = "YSDK." + YSDKLoginActivity.class.getSimpleName();
    private View closeBtn;
    private static final String LAYOUT_YSDK_LOGIN = "com_tencent_ysdk_activity_login";
    private static final String ID_LOGIN_ACTIVITY_CLOSE = "com_tencent_ysdk_login_activity_close";
    public static final String YSDK_LOGIN_UI_ACTIVITY_ORIENTATION = "com_tencent_ysdk_login_ui_activity_ori";


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "create");
        Intent intent = getIntent();
        if (null != intent) {
            // Integer.MIN_VALUE marks a missing extra, so no orientation is requested then; none
            // is requested on API level 26 either.
            int orientation = intent.getIntExtra(YSDK_LOGIN_UI_ACTIVITY_ORIENTATION, Integer.MIN_VALUE);
            Logger.d(TAG, "login ui ori " + orientation);
            if (orientation != Integer.MIN_VALUE && Build.VERSION.SDK_INT != 26) {
                setRequestedOrientation(orientation);
            }
        }

        setContentView(Res.layout(LAYOUT_YSDK_LOGIN));
        // Ids are resolved by name at runtime, so if the layout lacks this view closeBtn is null
        // and the next line throws.
        closeBtn = findViewById(Res.id(ID_LOGIN_ACTIVITY_CLOSE));
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Logger.d(TAG, "activity close");
                // The button only notifies the login UI; it does not finish the activity itself.
                IYSDKLoginUi ysdkUi = YSDKLoginManager.getInstance()
                        .getLoginUi();
                if (null != ysdkUi) {
                    ysdkUi.onLoginUiClose();
                }
            }
        });
        loginInner();

    }

    private void loginInner() {
        try {
            // Posting defers the login to a later pass of the UI thread's queue, after the current
            // lifecycle call returns.
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    IYSDKLoginUi ysdkUi = YSDKLoginManager.getInstance()
                            .getLoginUi();
                    if (null == ysdkUi) {
                        Logger.e(TAG, "登录之前需要先调用YSDKApi.init进行初始化!");
                        YSDKLoginActivity.this.finish();
                        return;
                    }
                    // Registering before startLogin lets the login UI call onLoginUiVisibleChanged
                    // on this activity.
                    ysdkUi.setLoginUiCallback(YSDKLoginActivity.this);
                    ysdkUi.startLogin(YSDKLoginActivity.this);
                }
            });
        } catch (Exception e) {
            // If posting throws, the login UI is told to close and the activity ends.
            IYSDKLoginUi ysdkUi = YSDKLoginManager.getInstance().getLoginUi();
            if (null != ysdkUi) {
                ysdkUi.onLoginUiClose();
            }
            YSDKLoginActivity.this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IYSDKLoginUi ysdkUi = YSDKLoginManager.getInstance().getLoginUi();
        if (null != ysdkUi) {
            ysdkUi.onActivityDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(TAG, "onActivityResult requestCode= " + requestCode + " , resultCode= " + resultCode);
        // Results of activities started from this screen go to YSDKApi.
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Logger.d(TAG, "onBackPressed");
    }

    @Override
    public void onLoginUiVisibleChanged(boolean visible) {
        if (closeBtn == null) {
            return;
        }
        // The close button shows only while the login UI reports itself hidden; calls before
        // onCreate sets closeBtn are ignored.
        closeBtn.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent starts the login again but does not reapply its orientation extra.
        loginInner();
    }
}
