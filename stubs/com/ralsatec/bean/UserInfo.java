/*
 * Stand-in for the sign-in and billing aggregator's core, channel side (com.ralsatec), not served by
 * any registry. The channel plug-in in com.ralsatec.channel.ysdk is the project's own code.
 */
package com.ralsatec.bean;

public class UserInfo {
    private String uid;
    private String username;
    private String token;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
