/*
 * Tracks the activity the host reports through lifecycle callbacks and bridges those callbacks to
 * YSDK. Application init names the main activity from a custom parameter and turns on YSDK's
 * sensitive-permission switch once the user agrees to the protocol. onStop hides a visible login
 * dialog and records that in a flag, which onRestart reads after a short delay to show the dialog
 * again.
 */
package com.ralsatec.channel.ysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.tencent.ysdk.api.YSDKApi;
import com.ralsatec.RalsaTec;
import com.ralsatec.base.ILifecycleBase;
import com.ralsatec.listener.IProtocolChannelListener;

/**
 * Keeps the latest non-null Activity from any lifecycle callback but onDestroy, and brings back a
 * login dialog that was hidden when the app went to the background.
 */
public class Lifecycle implements ILifecycleBase {
    /**
     * Double-checked locking needs volatile so another thread never sees a half-built instance.
     */
    private static volatile Lifecycle instance;
    private Activity mActivity;
    public static String TAG = Sdk.TAG_PRE + "lifecycle";
    /**
     * After any onStop this is true only when that stop hid a showing login dialog; onRestart
     * clears it.
     */
    private boolean mIsDismissDialogWhenSwitchToBackground = true;

    private Lifecycle() {
    }

    public static Lifecycle getInstance() {
        if (instance == null) {
            synchronized (Lifecycle.class) {
                if (instance == null) {
                    instance = new Lifecycle();
                }
            }
        }
        return instance;
    }

    @Override
    public void onApplicationInit(Context context) {
        YSDKApi.setMainActivity(RalsaTec.getInstance().getCustomParams("game_mainActivity"));
        // The listener acts only on agreement, so the sensitive-permission switch is left
        // untouched until onAgree runs.
        RalsaTec.getInstance().setPCL(new IProtocolChannelListener() {
            @Override
            public void onAgree() {
                Log.d(TAG, "onAgree=>>");
                YSDKApi.setSensitivePermissionSwitchStatus(true);
                Log.d(TAG, "<<=onAgree");
            }
        });
        Log.d(TAG, "onApplicationInit:" + context);
    }

    @Override
    public void onCreate(Activity context) {
        Log.d(TAG, "onCreate:" + context);
        setActivity(context);
    }

    @Override
    public void onStart(Activity context) {
        Log.d(TAG, "onStart:" + context);
        setActivity(context);
    }

    @Override
    public void onResume(Activity context) {
        Log.d(TAG, "onResume:" + context);
        setActivity(context);
    }

    @Override
    public void onPause(Activity context) {
        Log.d(TAG, "onPause:" + context);
        setActivity(context);
    }

    @Override
    public void onStop(Activity context) {
        Log.d(TAG, "onStop:" + context);
        setActivity(context);

        // Only a dialog that is actually showing is dismissed and remembered, so onRestart never
        // opens one the user did not have.
        if (User.getInstance().getLoginDialog() != null && User.getInstance().getLoginDialog().isShowing()) {
            User.getInstance().dismissLoginView();
            mIsDismissDialogWhenSwitchToBackground = true;
        } else {
            mIsDismissDialogWhenSwitchToBackground = false;
        }
    }

    @Override
    public void onDestroy(Activity context) {
        // A destroyed activity is not stored, so a later current one stays current.
        Log.d(TAG, "onDestroy:" + context);
    }

    @Override
    public void onRestart(Activity context) {
        Log.d(TAG, "onRestart:" + context);
        setActivity(context);
        // new Handler() binds to the calling thread's looper, the main thread for activity
        // callbacks, so the dialog is shown there 100 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "onRestart postDelayed showLoginDialog");
                if (mIsDismissDialogWhenSwitchToBackground) {
                    // Cleared before showing, so one trip to the background yields at most one
                    // reshow.
                    mIsDismissDialogWhenSwitchToBackground = false;
                    User.getInstance().showLoginDialog();
                }
            }
        }, 100);
    }

    @Override
    public void onNewIntent(Activity context, Intent intent) {
        Log.d(TAG, "onNewIntent:" + context);
        setActivity(context);
    }

    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult:" + context);
        setActivity(context);
        // YSDK receives every result, whatever the request code.
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Looks up a resource id by name and type in the stored activity's package; Android returns 0
     * when none matches, and a non-null activity must have been stored first.
     */
    public int getResource(String type, String name) {
        return mActivity.getResources().getIdentifier(name, type, mActivity.getPackageName());
    }


    /**
     * 获得当前Activity
     */
    public Activity getActivity() {
        return mActivity;
    }

    public void setActivity(Activity activity) {
        // Null is ignored, so the last real activity is kept.
        if (activity != null) {
            this.mActivity = activity;
        }
    }

}
