package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ open SDK's sign-in entry (the QQ app and server are not reached). login
 * completes on the main thread with a token, an openid and an expiry; the session is what the app
 * sets with setAccessToken/setOpenId. Tests pick the openid of the next login with setNextOpenId.
 */
public class Tencent {

    private static final String DEFAULT_OPEN_ID = "A1B2C3D4E5F60718293A4B5C6D7E8F90";
    private static final String EXPIRES_IN = "7776000";
    private static volatile String sNextOpenId;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mAccessToken;
    private String mOpenId;
    private long mExpiresIn;
    private long mExpiresAt;

    private Tencent() {
    }

    /**
     * Test hook: the openid that the next login returns (once; then the default again).
     */
    public static void setNextOpenId(String openId) {
        sNextOpenId = openId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
                                               IUiListener listener) {
        return false;
    }

    public boolean isSupportSSOLogin(Activity activity) {
        return true;
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        final String openId = sNextOpenId != null ? sNextOpenId : DEFAULT_OPEN_ID;
        sNextOpenId = null;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject reply = new JSONObject();
                try {
                    reply.put("ret", 0);
                    reply.put("openid", openId);
                    reply.put("access_token", "QQTOKEN" + openId);
                    reply.put("expires_in", EXPIRES_IN);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onComplete(reply);
            }
        });
        return 0;
    }

    public void logout(Context context) {
        mAccessToken = null;
        mOpenId = null;
        mExpiresIn = 0;
        mExpiresAt = 0;
    }

    public boolean isSessionValid() {
        return mAccessToken != null && mOpenId != null && System.currentTimeMillis() < mExpiresAt;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mAccessToken = accessToken;
        mExpiresIn = Long.parseLong(expiresIn);
        mExpiresAt = System.currentTimeMillis() + mExpiresIn * 1000;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getOpenId() {
        return mOpenId;
    }

    /**
     * The expiry in seconds, as given to setAccessToken.
     */
    public long getExpiresIn() {
        return mExpiresIn;
    }

    public QQToken getQQToken() {
        return new QQToken(mOpenId);
    }
}
