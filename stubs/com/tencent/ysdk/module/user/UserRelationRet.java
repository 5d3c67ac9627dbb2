/*
 * Stand-in for Tencent's YSDK sign-in and billing SDK (com.tencent.ysdk), not served by any registry.
 */
package com.tencent.ysdk.module.user;

public class UserRelationRet {
    public int ret;
    public String msg = "";

    @Override
    public String toString() {
        return "UserRelationRet ret=" + ret + " msg=" + msg;
    }
}
