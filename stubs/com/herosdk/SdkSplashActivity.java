/*
 * Stand-in for the sign-in and billing aggregator SDK (com.herosdk), not served by any registry.
 */
package com.herosdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * Shows the SDK's splash (here nothing) and ends it on the next main-loop turn by calling
 * onSplashStop(), unless the activity is already finishing.
 */
public abstract class SdkSplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    onSplashStop();
                }
            }
        });
    }

    public abstract void onSplashStop();
}
