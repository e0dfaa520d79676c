package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ open SDK's profile request (the QQ server is not reached). It completes on
 * the main thread with a fixed nickname, gender and an avatar url made from the openid; the url
 * points at this machine.
 */
public class UserInfo {

    private final QQToken mToken;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    public void getUserInfo(final IUiListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject reply = new JSONObject();
                try {
                    reply.put("ret", 0);
                    reply.put("nickname", "QQ用户");
                    reply.put("gender", "男");
                    reply.put("figureurl_qq_2", "http://127.0.0.1/qq/" + mToken.getOpenId() + "/100");
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onComplete(reply);
            }
        });
    }
}
