/*
 * Stand-in for Tencent's YSDK sign-in and billing SDK (com.tencent.ysdk), not served by any registry.
 */
package com.tencent.ysdk.module.user;

public interface UserListener {
    void OnLoginNotify(UserLoginRet ret);

    void OnWakeupNotify(WakeupRet ret);

    void OnRelationNotify(UserRelationRet ret);
}
