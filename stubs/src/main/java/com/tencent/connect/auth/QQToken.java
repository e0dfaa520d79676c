package com.tencent.connect.auth;

/**
 * Stand-in for the QQ open SDK's session token; the profile request needs only its openid.
 */
public class QQToken {

    private final String mOpenId;

    public QQToken(String openId) {
        mOpenId = openId;
    }

    public String getOpenId() {
        return mOpenId;
    }
}
