/*
 * Adapts the YSDK channel library to the RalsaTec ISdkBase contract. init registers the YSDK
 * listeners, scans the bundled ysdkconf.ini to decide whether RalsaTec runs in debug mode, and
 * reports the result through RalsaTec's init listener. exit only reports success to the exit
 * listener. callExtendApi maps integer ids either onto YSDK immersive-icon features or onto a
 * guard that finishes a second game activity. The one instance is created lazily by getInstance,
 * and the static platform field is shared state that User overwrites after each login.
 */
package com.ralsatec.channel.ysdk;

import android.app.Activity;
import android.util.Log;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.immersiveicon.ImmersiveIconApi;
import com.ralsatec.RalsaTec;
import com.ralsatec.base.ISdkBase;
import com.ralsatec.channel.ysdk.callback.YSDKCallback;
import com.ralsatec.error.ErrorUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Sdk implements ISdkBase {

    /**
     * Built once when the class loads, so RalsaTec.getInstance().getCcn() must already work the
     * first time Sdk is touched. The trailing "." lets each class append its own suffix, such as
     * "sdk" or "user".
     */
    public static String TAG_PRE = "RalsaTec." + RalsaTec.getInstance().getCcn() + "." + "2.0.0" + ".";

    /**
     * Starts at ePlatform.None and is overwritten by User's private login with the platform of
     * each accepted YSDK login record.
     */
    public static int platform = ePlatform.None.val();

    // sdk的实例
    private static volatile Sdk instance = null;
    // 日志tag
    public String TAG = TAG_PRE + "sdk";
    // 渠道sdk中是否带退出窗口，false否true是
    private boolean isChannelHasExitDialog = false;

    /**
     * 记录当前的activity对象
     */
    public Activity currentActivity = null;

    /**
     * The id that callExtendApi treats as the duplicate-activity check rather than as an
     * immersive-icon feature.
     */
    public static final int YSDK_SPLASH_EXTEND_API = 20181;
    /**
     * Holds the first activity passed to callExtendApi with YSDK_SPLASH_EXTEND_API. It is static,
     * so it outlives any one Sdk call, and nothing in this class clears it.
     */
    private static Activity mActivity = null;

    /**
     * 防沉迷执行状态。
     */
    public static boolean mAntiAddictExecuteState = false;

    private Sdk() {
        super();
    }

    /**
     * 初始化
     *
     * @param activity
     */
    public void init(final Activity activity) {
        Log.d(TAG, "init");
        try {
            currentActivity = activity;
            InputStream inputStream;
            // The listeners are registered right after YSDKApi.init and before the config scan, so
            // they stay registered even if reading the config later throws.
            YSDKApi.init();
            YSDKApi.setUserListener(new YSDKCallback(activity));
            YSDKApi.setBuglyListener(new YSDKCallback(activity));
            YSDKApi.setAntiAddictListener(new YSDKCallback(activity));
            YSDKApi.setAntiRegisterWindowCloseListener(new YSDKCallback(activity));
            // Log output is enabled only when the custom param is exactly "Yes". A null return
            // would throw NullPointerException and end in initFailed.
            YSDKApi.setAntiAddictLogEnable(RalsaTec.getInstance().getCustomParams(
                    "channel_anti_addict_log_debug").equals("Yes"));

            // A missing ysdkconf.ini asset makes open throw, so init reports failure instead of
            // success.
            inputStream = activity.getAssets().open("ysdkconf.ini");
            InputStreamReader inputStreamReader;
            inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bf = new BufferedReader(inputStreamReader);
            String str;

            while ((str = bf.readLine()) != null) {
                // Lines that start with ';' are ini comments and are skipped.
                if (str.startsWith(";")) {
                    continue;
                }
                // Only a case-insensitive match of the whole line turns on debug mode, so
                // surrounding spaces or another host leave it off. The first match ends the scan.
                if (("YSDK_URL=" + "https://ysdktest.qq.com").equalsIgnoreCase(str)) {

                    Log.d(TAG, "=>init if");
                    RalsaTec.getInstance().setDebugMode(true);
                    break;
                } else {
                    Log.d(TAG, "=>init else");
                }
            }
            bf.close();
        } catch (Exception e) {
            // Any exception from init, listener setup or reading the file lands here. initFailed
            // gets its message, and the return skips initSuccess.
            ErrorUtils.printExceptionInfo(e);
            this.initFailed(e.getMessage());
            return;
        }
        // Reached whenever nothing threw, whether or not the test line was found.
        this.initSuccess();
    }

    /**
     * 退出
     *
     * @param activity
     */
    public void exit(final Activity activity) {
        Log.d(TAG, "exit");
        try {
            // No channel exit dialog exists (isChannelHasExitDialog stays false), so exit reports
            // success at once.
            this.exitSuccess();
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * 渠道sdk中的退出窗口返回
     *
     * @return
     */
    public boolean isChannelHasExitDialog() {
        return isChannelHasExitDialog;
    }

    /**
     * 调用扩展api
     *
     * @param activity
     * @param id
     * @return true:执行了方法，false:没有执行方法
     */
    public boolean callExtendApi(final Activity activity, final int id) {
        // With a null activity no id is handled, not even the duplicate check, so mActivity is
        // left unchanged.
        if (activity == null) {
            Log.d(TAG, "callExtendApi...but activity is null,return");
            return false;
        }
        if (id == 9) {
            // Ids 9 and 7 post the feature call to the UI thread and return true before it runs.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Log.d(TAG, "callExtendApi...vplayer");
                    ImmersiveIconApi.getInstance().performFeature("vplayer");
                }
            });
            return true;
        } else if (id == 7) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Log.d(TAG, "callExtendApi...bbs");
                    ImmersiveIconApi.getInstance().performFeature("bbs");
                }
            });
            return true;
        } else if (id == YSDK_SPLASH_EXTEND_API) {
            Log.d(TAG, "callExtendApi...sp");// 用于防止重复启动游戏。
            // The first activity is kept in mActivity; it and the same one again get false. Only a
            // different activity is finished and reported as handled.
            if (mActivity == null || mActivity.equals(activity)) {
                mActivity = activity;
                return false;
            } else {// 跳转同一个activity不会执行这个地方。
                Log.d(TAG, "Warning!Reduplicate game activity was detected." +
                        "Activity will finish immediately.");
                activity.finish();
                return true;
            }
        }
        return false;
    }

    /**
     * ysdk本地不显示初始化窗口，通过下面代码告诉应用初始化完成
     */
    public void initSuccess() {
        Log.d(TAG, "initSuccess");
        // Each report method here checks its listener for null, so a report made before the game
        // sets that listener is dropped.
        if (RalsaTec.getInstance().getInitListener() != null) {
            RalsaTec.getInstance().getInitListener().onSuccess();
        }
    }

    /**
     * ysdk初始化失败回应
     */
    public void initFailed(final String failedMsg) {
        Log.e(TAG, "initFailed msg:" + failedMsg);
        if (RalsaTec.getInstance().getInitListener() != null) {
            RalsaTec.getInstance().getInitListener().onFailed(failedMsg);
        }
    }

    /**
     * ysdk退出成功回应
     */
    public void exitSuccess() {
        Log.d(TAG, "exitSuccess");
        if (RalsaTec.getInstance().getExitListener() != null) {
            RalsaTec.getInstance().getExitListener().onSuccess();
        }
    }

    /**
     * ysdk退出失败回应
     */
    public void exitFailed(final String failedMsg) {
        Log.e(TAG, "exitFailed msg:" + failedMsg);
        if (RalsaTec.getInstance().getExitListener() != null) {
            RalsaTec.getInstance().getExitListener().onFailed(failedMsg);
        }
    }

    /**
     * Double-checked locking on the volatile field creates one Sdk lazily. TAG_PRE is computed
     * when the class loads, before this first runs.
     */
    public static Sdk getInstance() {
        if (instance == null) {
            synchronized (Sdk.class) {
                if (instance == null) {
                    instance = new Sdk();
                }
            }
        }
        return instance;
    }

    public String getChannelVersion() {
        return "2.2.0";
    }

}
