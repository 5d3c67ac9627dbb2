/*
 * Stand-in for Tencent's YSDK sign-in and billing SDK (com.tencent.ysdk), not served by any registry.
 */
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    public int ret = 1;
    public int flag = 3100;
    public String msg = "";
    public int platform = 0;
    public String open_id = "";
    public String pf = "";
    public String pf_key = "";
    public String accessToken = "";
    public String payToken = "";

    public String getAccessToken() {
        return accessToken;
    }

    public String getPayToken() {
        return payToken;
    }

    public void copyTo(UserLoginRet out) {
        out.ret = ret;
        out.flag = flag;
        out.msg = msg;
        out.platform = platform;
        out.open_id = open_id;
        out.pf = pf;
        out.pf_key = pf_key;
        out.accessToken = accessToken;
        out.payToken = payToken;
    }
}
