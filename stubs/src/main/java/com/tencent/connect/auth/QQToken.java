package com.tencent.connect.auth;

/**
 * Stand-in for the QQ open SDK's session token (app id, access token, openid).
 */
public class QQToken {

    private final String mAppId;
    private final String mAccessToken;
    private final String mOpenId;

    public QQToken(String appId, String accessToken, String openId) {
        mAppId = appId;
        mAccessToken = accessToken;
        mOpenId = openId;
    }

    public String getOpenId() {
        return mOpenId;
    }
}
