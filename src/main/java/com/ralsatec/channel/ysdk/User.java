/*
 * Carries out YSDK login, logout, account switching and role reporting for RalsaTec's IUserBase
 * contract. Public login reads YSDK's stored login record. A usable record goes straight to
 * doYsdkLogin; otherwise a picker offers QQ, WeChat and, when enabled, phone login through
 * YSDKApi.login. doYsdkLogin validates the record, and the private login packs it into a JSON
 * payload kept in mChannelCustomMsg and hands the open id to RalsaTec.huLogin. Outcomes go to the
 * listeners RalsaTec holds, and Sdk.platform is updated from each accepted record.
 */
package com.ralsatec.channel.ysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.ralsatec.RalsaTec;
import com.ralsatec.base.IUserBase;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.ILoginListener;

import org.json.JSONObject;

/**
 * Singleton that drives the YSDK login flow: record check, platform picker dialog, forwarding to
 * RalsaTec, and a single retry on failure.
 */
public class User implements IUserBase {

    // 渠道user的实例
    private static volatile User instance = null;

    /**
     * Written only by isLogined, which stores the record's platform even when that record is not
     * usable.
     */
    public static int platform = ePlatform.None.val();

    // 日志tag
    public String TAG = Sdk.TAG_PRE + "user";
    // 用户信息
    private UserInfo mUserInfo = null;
    // 登陆界面
    private Dialog mDialog = null;
    // 是否处于登录中
    private boolean isOnLogining = false;
    // 登陆使用
    private Activity mActivity = null;
    // 透传到用户中心的数据
    private String mChannelCustomMsg = "";
    /**
     * Reset by each public login call and set by the first huLogin failure, so each login attempt
     * retries at most once.
     */
    private boolean isLoginRetryed = false;

    private User() {
        super();
    }

    /**
     * 登陆
     *
     * @param activity
     */
    public void login(final Activity activity) {
        Log.d(TAG, "login");
        try {
            mActivity = activity;
            isLoginRetryed = false;
            // The in-progress flag is raised before branching. doYsdkLogin clears it, and the
            // picker's cancel listener clears it if the user backs out.
            setOnLogining(true);

            if (isLogined()) {
                Log.d(TAG, "=>login if");
                doYsdkLogin();
            } else {
                Log.d(TAG, "=>login else");// 显示QQ或微信登录
                showLoginDialog();
            }
        } catch (Exception e) {
            // Exceptions are only logged here, so no login listener hears of a failure raised in
            // this method.
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * Reads YSDK's stored record. Flag 0 counts as logged in; any other flag sends the user to the
     * picker. As a side effect it sets User.platform.
     */
    public boolean isLogined() {

        UserLoginRet loginRet = new UserLoginRet();
        // 检查拉起历史
        YSDKApi.getLoginRecord(loginRet);
        platform = loginRet.platform;

        if (loginRet.flag != 0) {
            Log.d(TAG, "=>isLogined...return false");// 显示QQ或微信登录

            return false;
        } else {
            Log.d(TAG, "=>isLogined...return true");// 直接QQ或微信登录
            return true;
        }
    }

    /**
     * Does nothing until login has stored an activity in mActivity, and the toast is posted to
     * that activity's UI thread.
     */
    public void showToastTips(final String msg) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast toast = Toast.makeText(mActivity, msg, Toast.LENGTH_LONG);
                    toast.show();
                }
            });
        }
    }

    /**
     * 显示登录界面
     */
    public void showLoginDialog() {
        Log.d(TAG, "=>showLoginDialog");
        UserInfo userInfo = RalsaTec.getInstance().getUserInfo();
        // No dialog is shown when RalsaTec already holds a non-empty uid.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUid())) {
            Log.d(TAG, "=>showLoginDialog...have already logined, return");// 如果已经登录，不再显示登陆界面
            return;
        }
        // A second call while the dialog is showing returns early, so repeated login calls never
        // stack dialogs.
        if ((mDialog != null) && (mDialog.isShowing())) {
            Log.d(TAG, "=>showLoginDialog...return");// 如果已经显示就不再显示了
            return;
        }

        // The dialog is built on Lifecycle's current activity, not on the one given to login. The
        // style is resolved by name with getIdentifier, which yields 0 if no such resource exists.
        final Activity activity = Lifecycle.getInstance().getActivity();
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        mDialog = new Dialog(activity, activity.getResources().getIdentifier("hu_login_bg", "style",
                activity.getPackageName()));
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = layoutInflater.inflate(Lifecycle.getInstance().getResource("layout",
                "hu_ysdk_login"), null);

        ImageView login_qq_btn = view.findViewById(Lifecycle.getInstance().getResource("id",
                "hu_img_qq"));
        // Each platform button marks login as in progress, starts a YSDK login on that platform
        // and closes the picker. The login result is not returned here.
        login_qq_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "=>showLoginDialog...qq login");
                User.this.setOnLogining(true);
                YSDKApi.login(ePlatform.QQ);
                User.getInstance().dismissLoginView();
            }
        });
        ImageView login_wechat_btn = view.findViewById(Lifecycle.getInstance().getResource("id",
                "hu_img_wx"));
        login_wechat_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "=>showLoginDialog...wx login");
                User.this.setOnLogining(true);
                YSDKApi.login(ePlatform.WX);
                User.getInstance().dismissLoginView();
            }
        });

        // The phone button is wired like the others but is visible only when enable_phone_login is
        // exactly "true"; otherwise it is GONE and takes no space.
        ImageView login_phone_btn = view.findViewById(Lifecycle.getInstance().getResource("id",
                "hu_img_phone"));
        login_phone_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "=>showLoginDialog...phone login");
                User.this.setOnLogining(true);
                YSDKApi.login(ePlatform.Phone);
                User.getInstance().dismissLoginView();
            }
        });

        // 是否显示手机登陆
        if (RalsaTec.getInstance().getCustomParams("enable_phone_login").equals("true")) {
            Log.d(TAG, "show ysdk phone login");
            login_phone_btn.setVisibility(View.VISIBLE);
        } else {
            Log.d(TAG, "not show ysdk phone login");
            login_phone_btn.setVisibility(View.GONE);
        }

        mDialog.setContentView(view);

        // Cancelling the dialog, for example with the back key, clears the flag and reports
        // loginCancel. The dismiss after a button click does not count as a cancel, so it does not
        // reach this listener.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                User.this.setOnLogining(false);
                User.this.loginCancel();
            }
        });

        // 显示窗口
        mDialog.show();

        Log.d(TAG, "<=showLoginDialog");
    }

    /**
     * mDialog is cleared after dismissing, so the next showLoginDialog builds a fresh dialog on
     * the current activity.
     */
    public void dismissLoginView() {
        Log.d(TAG, "dismissLoginView");
        if ((mDialog != null) && (mDialog.isShowing())) {
            Log.d(TAG, "dismissLoginView...dismiss");
            mDialog.dismiss();
            mDialog = null;
        }
    }

    public Dialog getLoginDialog() {
        return this.mDialog;
    }

    /**
     * 登陆ysdk
     */
    public void doYsdkLogin() {
        Log.d(TAG, "=>doYsdkLogin");
        setOnLogining(false);// 设置为非登陆中状态
        UserLoginRet loginRet = new UserLoginRet();
        YSDKApi.getLoginRecord(loginRet);// 检查拉起历史
        Log.d(TAG, "=>doYsdkLogin platform = " + loginRet.platform);
        // A non-zero ret means the record is unusable. YSDK is logged out so no half session is
        // kept, then loginFailed reports the record's message.
        if (loginRet.ret != 0) {
            Log.d(TAG, "=>doYsdkLogin if return");
            doYsdkLogout();
            this.loginFailed(loginRet.msg);
            return;
        } else {

            // Any platform but QQ, WeChat and phone is a failure: it logs out and reports
            // loginFailed.
            if (loginRet.platform == ePlatform.QQ.val()) { // QQ登录
                Log.d(TAG, "=>doYsdkLogin if PLATFORM_ID_QQ");
                // For each known platform a non-zero flag is handled like a bad ret (logout, then
                // loginFailed), and only flag 0 reaches the private login.
                if (loginRet.flag != 0) {
                    Log.d(TAG, "=>doYsdkLogin if PLATFORM_ID_QQ...failed return");
                    doYsdkLogout();
                    this.loginFailed(loginRet.msg);
                    return;
                } else {
                    // 新登录
                    login(loginRet);
                }
            } else if (loginRet.platform == ePlatform.WX.val()) { // 微信登录
                Log.d(TAG, "=>doYsdkLogin if PLATFORM_ID_WX");
                if (loginRet.flag != 0) {
                    Log.d(TAG, "=>doYsdkLogin if PLATFORM_ID_WX...failed return");

                    doYsdkLogout();
                    loginFailed(loginRet.msg);
                    return;
                } else {
                    Log.d(TAG, "=>doYsdkLogin...else login");// WX登陆成功
                    login(loginRet);
                }
            } else if (loginRet.platform == ePlatform.Phone.val()) { // 手机登录
                Log.d(TAG, "=>doYsdkLogin if PLATFORM_ID_PHONE");
                if (loginRet.flag != 0) {
                    Log.d(TAG, "=>doYsdkLogin if PLATFORM_ID_PHONE...failed return");

                    doYsdkLogout();
                    this.loginFailed(loginRet.msg);
                    return;
                } else {
                    Log.d(TAG, "=>doYsdkLogin...else login");
                    login(loginRet);
                }
            } else {
                Log.d(TAG, "=>doYsdkLogin...else doYsdkLogout");
                doYsdkLogout();
                loginFailed(loginRet.msg);
            }
        }
        Log.d(TAG, "<=doYsdkLogin");
    }

    public void doYsdkLogout() {
        Log.d(TAG, "=>doYsdkLogout");
        YSDKApi.logout();
    }

    /**
     * Packs pf, access token, pf_key and a platform name into the JSON for getChannelLoginParams.
     * It then reports the open id as both uid and username, with an empty token.
     */
    private void login(UserLoginRet loginRet) {
        Log.d(TAG, "=>login");
        final Activity activity = Lifecycle.getInstance().getActivity();

        final JSONObject customMsg = new JSONObject();
        try {
            YSDKApi.getPf();
            YSDKApi.getPfKey();
            customMsg.put("pf", loginRet.pf);
            customMsg.put("access_token", loginRet.getAccessToken());
            customMsg.put("pf_key", loginRet.pf_key);

            // Platforms other than QQ, WeChat and phone get no "platform" key.
            if (loginRet.platform == ePlatform.WX.val()) {// 透传platform
                customMsg.put("platform", "wx");
            } else if (loginRet.platform == ePlatform.QQ.val()) {
                customMsg.put("platform", "qq");
            } else if (loginRet.platform == ePlatform.Phone.val()) {
                customMsg.put("platform", "phone");
            }

        } catch (Exception e) {
            // A JSON error is only logged. Login still goes on with whatever keys were put before
            // it.
            Log.e(TAG, "=>login Exception = " + e.getMessage());
            e.printStackTrace();
        }
        Log.d(TAG, "=>login token empty = " + TextUtils.isEmpty(loginRet.getAccessToken()));
        Log.d(TAG, "=>login openid = " + loginRet.open_id);
        // Sdk.platform is written here and nowhere else in these two classes.
        Sdk.platform = loginRet.platform;// 获取当前的平台信息（QQ登录还是微信登录）

        // The payload is stored before loginSuccess, so it is already in place when the login is
        // handed to RalsaTec.
        this.mChannelCustomMsg = customMsg.toString();
        this.loginSuccess(
                activity,
                loginRet.open_id,
                loginRet.open_id,
                ""
        );
        Log.d(TAG, "<=login");
    }

    /**
     * Only flags 1004, 1005, 2000 and 2001 get a dialog; any other flag reports loginFailed at
     * once. For example, 1005 sets product to QQ and appends the download advice ending in the
     * action word. For these four flags, loginFailed waits until the dialog is dismissed.
     */
    public void showLoginErrorDialog(final UserLoginRet loginRet) {
        Log.d(TAG, "=>showLoginErrorDialog");
        Activity activity = Lifecycle.getInstance().getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");

        String msg;
        String action = "登录";
        String product;
        switch (loginRet.flag) {
            case 1004: { // 未安装手Q
                product = "QQ";
                msg = String.format("您的手机没有安装%s，", product);
                break;
            }
            case 1005: { // 手Q版本低
                product = "QQ";
                msg = String.format("您的%s版本太低，", product);
                break;
            }
            case 2000: { // 微信未安装
                product = "微信";
                msg = String.format("您的手机没有安装%s，", product);
                break;
            }
            case 2001: { // 微信版本低
                product = "微信";
                msg = String.format("您的%s版本太低，", product);
                break;
            }
            default:
                this.loginFailed(loginRet.msg);
                return;
        }

        msg += "请到官网下载最新版本的"
                + product + "后再进行" + action;

        builder.setMessage(msg);
        builder.setPositiveButton(
                "确定",
                null
        );
        AlertDialog dialog = builder.create();
        // Dismissal, whether by the OK button (which has no listener of its own) or otherwise, is
        // what reports loginFailed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                User.this.loginFailed(loginRet.msg);
            }
        });
        dialog.show();
        Log.d(TAG, "=>showLoginErrorDialog msg = " + msg);
    }

    /**
     * 异账号提示，由用户选择使用哪个账号登录
     */
    public void showDiffLogin() {

        Log.d(TAG, "=>showDiffLogin");
        final Activity ctx = Lifecycle.getInstance().getActivity();
        // Without a current activity no choice can be shown, so YSDK is logged out and no listener
        // is told.
        if (null == ctx) {
            Log.d(TAG, "=>showDiffLogin...if return");
            doYsdkLogout();

            return;
        }
        ctx.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setTitle("异账号提示");
                builder.setMessage("您当前拉起的账号与您本地的账号不一致，请选择使用哪个账号登录：");
                builder.setPositiveButton("本地账号", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // switchUser(false) keeps the local account. If it returns false, the
                        // session is logged out and the game receives a cancel.
                        if (!YSDKApi.switchUser(false)) {
                            User.this.doYsdkLogout();
                            User.this.loginCancel();
                        }
                    }
                });
                builder.setNeutralButton("拉起账号", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // switchUser(true) takes the launching account, and a false return is
                        // handled the same way.
                        if (!YSDKApi.switchUser(true)) {
                            User.this.doYsdkLogout();
                            User.this.loginCancel();
                        }
                    }
                });
                builder.show();
            }
        });
        Log.d(TAG, "<=showDiffLogin");
    }

    /**
     * 退出当前登录账号
     *
     * @param activity
     */
    public void logout(final Activity activity) {
        Log.d(TAG, "logout");
        try {
            // The YSDK logout is not awaited: success is reported right after the call unless it
            // throws.
            this.doYsdkLogout();
            this.logoutSuccess();
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * 提交角色数据
     *
     * @param activity
     * @param roleInfo
     * @param type
     */
    public void submitRoleInfo(final Activity activity, final RoleInfo roleInfo, int type) {
        Log.d(TAG, "submitRoleInfo");
        try {
            // RoleInfoUtil is filled first because the report reads server and role fields back
            // from it. Any exception, including one from converting creation time or level, is
            // logged and the report is dropped.
            RoleInfoUtil.setRoleInfo(roleInfo);
            YSDKApi.reportGameRoleInfo(
                    RoleInfoUtil.getServerId(),
                    RoleInfoUtil.getServerName(),
                    RoleInfoUtil.getRoleId(),
                    RoleInfoUtil.getRoleName(),
                    Long.valueOf(roleInfo.getRoleCreateTime()),
                    Long.valueOf(RoleInfoUtil.getRoleLevel()),
                    -1L,
                    null
            );
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * Empty until the first private login. Later logins overwrite it, and logout does not clear
     * it.
     */
    public String getChannelLoginParams() {
        return this.mChannelCustomMsg;
    }

    public boolean isOnLogining() {
        Log.d(TAG, "=>isOnLogining = " + this.isOnLogining);
        return isOnLogining;
    }

    public void setOnLogining(boolean onLogining) {
        Log.d(TAG, "=>setOnLogining = " + onLogining);
        isOnLogining = onLogining;
    }


    /**
     * 登陆成功回应
     *
     * @param activity
     * @param uid
     * @param userName
     * @param token
     */
    public void loginSuccess(final Activity activity, String uid, String userName, String token) {

        // The anti-addiction game start runs before the RalsaTec login, even when no login
        // listener is set.
        YSDKApi.setAntiAddictGameStart();

        // 登录成功后，提交用户信息
        Log.d(TAG, "loginSuccess");
        mUserInfo = new UserInfo();
        mUserInfo.setUid(uid);
        mUserInfo.setUsername(userName);
        mUserInfo.setToken(token);

        // Without a login listener the user info is still built, but huLogin is never called.
        if (RalsaTec.getInstance().getLoginListener() != null) {
            RalsaTec.huLogin(activity, mUserInfo, new ILoginListener() {

                @Override
                public void onSuccess(UserInfo userInfo) {
                    RalsaTec.getInstance().getLoginListener().onSuccess(userInfo);
                }

                @Override
                public void onFailed(String failedMsg) {

                    // On the first failure the record is read again and a fresh YSDK login starts
                    // on the same platform instead of the failure being reported. isLoginRetryed
                    // stays true until the next public login call, so a second failure goes
                    // straight to the listener.
                    if (!isLoginRetryed) {
                        isLoginRetryed = true;

                        UserLoginRet loginRet = new UserLoginRet();
                        YSDKApi.getLoginRecord(loginRet); // 检查拉起历史
                        Log.d(TAG, "=>YsdkLoginNotifier...token empty:" + TextUtils.isEmpty(loginRet.getAccessToken()));
                        Log.d(TAG, "=>YsdkLoginNotifier...openid:" + loginRet.open_id);

                        if (loginRet.platform == ePlatform.QQ.val()) { // QQ登录
                            Log.d(TAG, "=>YsdkLoginNotifier...onFailed...qq retry login");
                            User.this.setOnLogining(true);
                            YSDKApi.login(ePlatform.QQ);
                        } else if (loginRet.platform == ePlatform.WX.val()) { // 微信登录
                            Log.d(TAG, "=>YsdkLoginNotifier...onFailed...wx retry login");
                            User.this.setOnLogining(true);
                            YSDKApi.login(ePlatform.WX);
                        } else if (loginRet.platform == ePlatform.Phone.val()) {
                            // 手机登录
                            Log.d(TAG, "=>YsdkLoginNotifier...onFailed...wx retry login");
                            User.this.setOnLogining(true);
                            YSDKApi.login(ePlatform.Phone);
                        } else {
                            // A platform other than QQ, WeChat or phone cannot be retried, so the
                            // session is logged out and the failure is reported.
                            Log.d(TAG, "=>YsdkLoginNotifier...onFailed...else");
                            doYsdkLogout();
                            RalsaTec.getInstance().getLoginListener().onFailed(failedMsg);
                        }
                    } else {
                        RalsaTec.getInstance().getLoginListener().onFailed(failedMsg);
                    }
                }

                @Override
                public void onCancel() {
                    RalsaTec.getInstance().getLoginListener().onCancel();
                }
            });
        }
    }

    /**
     * 登录失败回应监听
     *
     * @param failedMsg
     */
    public void loginFailed(final String failedMsg) {
        // Only forwards to the listener. It neither logs out of YSDK nor changes the in-progress
        // flag.
        Log.e(TAG, "loginFailed msg:" + failedMsg);
        if (RalsaTec.getInstance().getLoginListener() != null) {
            RalsaTec.getInstance().getLoginListener().onFailed(failedMsg);
        }
    }

    /**
     * 登录取消回应监听
     */
    public void loginCancel() {
        Log.d(TAG, "loginCancel");
        if (RalsaTec.getInstance().getLoginListener() != null) {
            RalsaTec.getInstance().getLoginListener().onCancel();
        }
    }

    /**
     * 切换账号成功回应监听
     *
     * @param activity
     * @param uid
     * @param userName
     * @param token
     */
    public void switchAccountSuccess(Activity activity, String uid, String userName, String token) {
        Log.d(TAG, "switchAccountSuccess");
        mUserInfo = new UserInfo();
        mUserInfo.setUid(uid);
        mUserInfo.setUsername(userName);
        mUserInfo.setToken(token);

        if (RalsaTec.getInstance().getSwitchAccountListener() != null) {
            // Unlike loginSuccess, this passes the switch listener itself to huLogin, so there is
            // no retry and no anti-addiction start.
            RalsaTec.huLogin(activity, mUserInfo, RalsaTec.getInstance().getSwitchAccountListener());
        }
    }

    /**
     * 切换账号失败回应监听
     *
     * @param failedMsg
     */
    public void switchAccountFailed(final String failedMsg) {
        Log.e(TAG, "switchAccountFailed msg:" + failedMsg);
        if (RalsaTec.getInstance().getSwitchAccountListener() != null) {
            RalsaTec.getInstance().getSwitchAccountListener().onFailed(failedMsg);
        }
    }

    /**
     * 切换账号取消回应监听
     */
    public void switchAccountCancel() {
        Log.d(TAG, "switchAccountCancel");
        if (RalsaTec.getInstance().getSwitchAccountListener() != null) {
            RalsaTec.getInstance().getSwitchAccountListener().onCancel();
        }
    }

    /**
     * 退出成功回应监听
     */
    public void logoutSuccess() {
        Log.d(TAG, "logoutSuccess");
        // Only the cached user info is cleared. mChannelCustomMsg and both platform fields keep
        // their last values.
        mUserInfo = null;
        if (RalsaTec.getInstance().getLogoutListener() != null) {
            RalsaTec.getInstance().getLogoutListener().onSuccess();
        }
    }

    /**
     * 退出失败回应监听
     *
     * @param failedMsg
     */
    public void logoutFailed(final String failedMsg) {
        Log.e(TAG, "logoutFailed msg:" + failedMsg);
        if (RalsaTec.getInstance().getLogoutListener() != null) {
            RalsaTec.getInstance().getLogoutListener().onFailed(failedMsg);
        }
    }

    /**
     * Double-checked locking on the volatile field creates one User lazily. The dialog callbacks
     * reach this same object through User.this or getInstance().
     */
    public static User getInstance() {
        if (instance == null) {
            synchronized (User.class) {
                if (instance == null) {
                    instance = new User();
                }
            }
        }
        return instance;
    }

}
