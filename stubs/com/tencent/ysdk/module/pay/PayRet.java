/*
 * Stand-in for Tencent's YSDK sign-in and billing SDK (com.tencent.ysdk), not served by any registry.
 */
package com.tencent.ysdk.module.pay;

public class PayRet {
    public int ret;
    public int flag;
    public int payState;
    public String msg = "";
    public String extendInfo = "";

    @Override
    public String toString() {
        return "PayRet ret=" + ret + " flag=" + flag + " payState=" + payState + " msg=" + msg;
    }
}
