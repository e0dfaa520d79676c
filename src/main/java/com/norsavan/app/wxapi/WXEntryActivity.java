/*
 * Receives WeChat's login authorization result and turns it into an EventBus MessageEvent for the
 * login screen. The WeChat SDK reports through onResp. A granted result starts two chained
 * asynchronous server calls, getAccessToken and then uploadLoginInfo, and a failure at any step
 * posts PLATFORM_LOGIN_FAILED.
 */
package com.norsavan.app.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.norsavan.app.common.AppAction;
import com.norsavan.app.entity.MessageEvent;
import com.norsavan.app.entity.WeixinLoginInfo;
import com.norsavan.app.utils.Retrofit2Util;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 微信登录回调：微信授权后带着授权code回到这里。用code换取access_token，再上传登录信息，
 * 像QQ登录一样发出MessageEvent，由LoginActivity接收。页面本身不显示，收到回调即关闭。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent passes the parsed result to this handler's onResp. finish() does not wait
        // for the server calls started from there; their callbacks report only through EventBus.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, WXConstants.APP_ID);
        wxApi.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e(TAG, "onResp: errCode=" + resp.errCode);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:// 用户同意授权
                // This branch reads resp as a SendAuth.Resp, whose code field is the authorization
                // code to exchange.
                getAccessToken(((SendAuth.Resp) resp).code);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:// 用户取消
                // A cancel gets its own action, so the receiver can tell it apart from a refusal
                // or any other error.
                EventBus.getDefault().post(new MessageEvent(AppAction.PLATFORM_LOGIN_CANCEL));
                break;
            default:// 用户拒绝授权等
                EventBus.getDefault().post(new MessageEvent(AppAction.PLATFORM_LOGIN_FAILED));
                break;
        }
    }

    /**
     * 用授权code换取微信access_token、refresh_token、openid
     */
    private void getAccessToken(String code) {
        // enqueue runs the call asynchronously, and the reply is handled in the callback below.
        Call<ResponseBody> call = Retrofit2Util.getService().weixin_getAccessToken(code);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Success needs a 2xx reply and a JSON status of 0. Any other status, a missing
                // key (JSONException) or a body read error (IOException) falls through to the
                // failure post below.
                try {
                    if (response.isSuccessful()) {
                        String resultStr = response.body().string();
                        Log.e(TAG, "weixin_getAccessToken: success--" + resultStr);
                        JSONObject jo = new JSONObject(resultStr);
                        if (jo.getInt("status") == 0) {
                            WeixinLoginInfo info = new WeixinLoginInfo();
                            info.accessToken = jo.getString("access_token");
                            info.refreshToken = jo.getString("refresh_token");
                            info.openId = jo.getString("openid");
                            info.expiresIn = jo.getInt("expires_in");
                            uploadLoginInfo(info);
                            // Returning here skips the failure post and leaves the outcome to
                            // uploadLoginInfo.
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(new MessageEvent(AppAction.PLATFORM_LOGIN_FAILED));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network or call failure ends the login as failed.
                Log.e(TAG, "weixin_getAccessToken: onFailure: " + t.toString());
                EventBus.getDefault().post(new MessageEvent(AppAction.PLATFORM_LOGIN_FAILED));
            }
        });
    }

    /**
     * 上传微信登录信息，结果与QQ登录一样以MessageEvent通知LoginActivity
     */
    private void uploadLoginInfo(WeixinLoginInfo info) {
        // The last argument, 1, marks a WeChat login and matches login_platform below.
        Call<ResponseBody> call = Retrofit2Util.getService().uploadLoginInfo(info.accessToken,
                info.refreshToken, info.openId, info.expiresIn, 1);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String resultStr = response.body().string();
                        Log.e(TAG, "uploadLoginInfo: success--" + resultStr);
                        JSONObject jo = new JSONObject(resultStr);
                        if (jo.getInt("status") == 0) {
                            // 1=微信登录，2=QQ登录
                            MessageEvent msgEvent = new MessageEvent(AppAction.PLATFORM_LOGIN_SUCCESS);
                            // The event carries login_id, login_platform 1, bind_phone and
                            // user_token from the server reply. A missing key throws
                            // JSONException, and the result becomes a failure.
                            msgEvent.putString("login_id", jo.getString("login_id"));
                            msgEvent.putInt("login_platform", 1);
                            msgEvent.putInt("bind_phone", jo.getInt("bind_phone"));
                            msgEvent.putString("user_token", jo.getString("user_token"));
                            EventBus.getDefault().post(msgEvent);
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(new MessageEvent(AppAction.PLATFORM_LOGIN_FAILED));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network or call failure here also ends the login as failed.
                Log.e(TAG, "uploadLoginInfo: onFailure: " + t.toString());
                EventBus.getDefault().post(new MessageEvent(AppAction.PLATFORM_LOGIN_FAILED));
            }
        });
    }
}
