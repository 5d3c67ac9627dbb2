/*
 * Stand-in for the sign-in and billing aggregator SDK (com.herosdk), not served by any registry.
 */
package com.herosdk.bean;

public class UserInfo {
    private String uid;
    private String token;

    public UserInfo(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
