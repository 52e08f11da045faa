/*
 * Stand-in for the ZY SDK (sign-in, billing and events, served by no registry): a signed-in
 * account, handed to the login answer.
 */
package com.zhangyou.sdk.model;

public class LoginModel {
    private final String openId;
    private final String token;

    public LoginModel(String openId, String token) {
        this.openId = openId;
        this.token = token;
    }

    public String getOpenId() {
        return openId;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "LoginModel{openId=" + openId + ", token=" + token + "}";
    }
}
