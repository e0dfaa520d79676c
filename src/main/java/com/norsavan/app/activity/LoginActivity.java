/*
 * Runs the login screen: password login against the backend, and third-party sign-in through
 * WeChat and QQ. Password login hashes the password and calls the login endpoint through Retrofit.
 * On status 0 it builds a User and hands it to loginSuccess, which caches the user, records the
 * credentials, sets the push alias and closes the screen. QQ sign-in goes from the SDK login
 * through onActivityResult and QQLoginListener to uploadLoginInfo, which posts a MessageEvent that
 * onEventMainThread consumes; WeChat sign-in here only sends the auth request. The user field is
 * shared and gathers data across these asynchronous steps.
 */
package com.norsavan.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.norsavan.app.R;
import com.norsavan.app.base.BaseActivity;
import com.norsavan.app.cache.UserCache;
import com.norsavan.app.common.AlertDialogHelper;
import com.norsavan.app.common.LoginHepler;
import com.norsavan.app.entity.MessageEvent;
import com.norsavan.app.entity.User;
import com.norsavan.app.third.jPush.JPushSet;
import com.norsavan.app.utils.MD5;
import com.norsavan.app.utils.Retrofit2Util;
import com.norsavan.app.utils.SPUtils;
import com.norsavan.app.wxapi.WXConstants;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Description ： 登录页面
 */
public class LoginActivity extends BaseActivity {
    private static final String TAG = "LoginActivity";
    /**
     * Password login replaces this instance, while uploadLoginInfo, weixin_getUserInfo and
     * getQQUserInfo add fields to whichever instance is current.
     */
    private User user = new User();
    /**
     * Read once in onCreate. It is sent as deviceId on password login and used as the push alias
     * once login succeeds.
     */
    private String jPushResId;
    /**
     * Assigned in initView, so it is null until onCreate has reached initView; the click handlers
     * and network callbacks all depend on it.
     */
    private Context mContext;
    @InjectView(R.id.title)
    TextView mTitle;
    @InjectView(R.id.edt_username)
    EditText mUsernameEdt;
    @InjectView(R.id.edt_password)
    EditText mPasswordEdt;
    @InjectView(R.id.btn_login)
    Button mLoginBtn;
    @InjectView(R.id.progressBar)
    ProgressBar mProgressBar;

    private final int MSG_SET_ALIAS = 1;
    private Handler mHandler;
    private ProgressDialog progressDialog;

    // QQ
    private Tencent mTencent;
    /**
     * Kept as a field so that onActivityResult can hand the QQ SDK result to the same listener
     * that qqLogin registered.
     */
    private IUiListener loginListener;
    private UserInfo mTencentUserInfo;

    /**
     * On activity create.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Views must be injected before initView touches any of them.
        ButterKnife.inject(this);

        //腾讯qq登录
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
                this.getApplicationContext());

        jPushResId = JPushInterface.getRegistrationID(getApplicationContext());
        initView();
    }

    /**
     * On click.
     */
    @Override
    @OnClick({R.id.back_btn, R.id.btn_clear_mobile, R.id.btn_clear_psw, R.id.register, R.id.forgot_password,
            R.id.btn_login, R.id.login_weixin, R.id.login_qq})
    public void onClick(View view) {
        // Dispatches by id for all eight views bound in the injector.
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.btn_clear_mobile:
                // An already empty field is left alone. setText("") still fires the text watchers,
                // which then disable the login button.
                if (mUsernameEdt.length() != 0) {
                    mUsernameEdt.setText("");
                }
                break;
            case R.id.btn_clear_psw:
                if (mPasswordEdt.length() != 0) {
                    mPasswordEdt.setText("");
                }
                break;
            case R.id.register:
                Intent register = new Intent(mContext, RegisterActivity.class);
                startActivity(register);
                break;
            case R.id.forgot_password:
                Intent forgotPswIntent = new Intent(mContext, ForgotPasswordActivity.class);
                startActivity(forgotPswIntent);
                break;
            case R.id.btn_login:
                // Both fields are checked again here, even though the watchers disable the button
                // when either one is empty. An empty field stops with a toast and no request is
                // sent.
                if (mUsernameEdt.length() == 0) {
                    Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
                    return;
                } else if (mPasswordEdt.length() == 0) {
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    // Only the MD5 hash of the trimmed password is sent, and later stored on the
                    // User. For example, typing " abc " hashes "abc".
                    String password = MD5.getMD5Str(mPasswordEdt.getText().toString().trim());
                    Log.e(TAG, "onClick: login");
                    login(mUsernameEdt.getText().toString().trim(),
                            password,
                            jPushResId);
                }
                break;
            case R.id.login_weixin:
                // The spinner is shown before each third-party flow; the failure, cancel and
                // result paths below hide it again.
                mProgressBar.setVisibility(View.VISIBLE);
                weixinLogin();
                break;
            case R.id.login_qq:
                mProgressBar.setVisibility(View.VISIBLE);
                qqLogin();
                break;
        }
    }


    @Override
    public void initView() {
        // Must run after injection; it also sets mContext, which the click handlers and callbacks
        // rely on.
        mTitle.setText(getString(R.string.login));
        mContext = this;
        mProgressBar.setVisibility(View.GONE);

        SPUtils spUtils = SPUtils.getInstance(mContext, "SP_Login");
        // Prefills the phone number from the "SP_Login" preferences, defaulting to an empty
        // string. The watchers are attached only afterwards, so this prefill does not change the
        // button state.
        mUsernameEdt.setText(spUtils.get("mobile", "").toString());//缓存中获取手机号

        mPasswordEdt.addTextChangedListener(pswEdtTextWatcher);
        mUsernameEdt.addTextChangedListener(userNameEdtTextWatcher);
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {

                }
            }
        };
    }

    /**
     * 登录账号输入框变动监听
     */
    TextWatcher userNameEdtTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // The button is enabled only when both fields are non-empty, and s is the new username
        // text. For example, username "138" with an empty password keeps the button disabled.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0 && mPasswordEdt.length() > 0) {
                mLoginBtn.setBackgroundResource(R.drawable.selector_confirm_btn);
                mLoginBtn.setEnabled(true);
            } else {
                mLoginBtn.setBackgroundResource(R.drawable.btn_confirm_non_click);
                mLoginBtn.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * 密码输入框 变动监听
     */
    TextWatcher pswEdtTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Same rule as the username watcher, with the two fields' roles swapped.
            if (s.length() > 0 && mUsernameEdt.length() > 0) {
                mLoginBtn.setBackgroundResource(R.drawable.selector_confirm_btn);
                mLoginBtn.setEnabled(true);
            } else {
                mLoginBtn.setBackgroundResource(R.drawable.btn_confirm_non_click);
                mLoginBtn.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    /**
     * 第三方登录回调
     */
    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        String msg = event.getMessage();
        // The success and phone-bind-success events take the same path, with names compared
        // ignoring case. The keys read below match the ones uploadLoginInfo puts on the event.
        if (msg.equalsIgnoreCase("com.norsavan.app.PLATFORM_LOGIN_SUCCESS")
                || msg.equalsIgnoreCase("com.norsavan.app.PLATFORM_BIND_PHONE_SUCCESS")) {// 第三方登录成功
            int loginPlatform = event.getInt("login_platform");//登录方式：1=微信登录，2=QQ登录
            int isBind = event.getInt("bind_phone");//是否登录过, 0：未注册，1：已注册绑定手机号
            String loginId = event.getString("login_id");
            // A bind_phone of 1 goes on to fetch the profile and finish login. Any other value
            // opens the phone-binding screen with the login id and platform.
            if (isBind == 1) {// 已绑定手机号
                if (loginPlatform == 1) {// 微信，获取个人资料
                    // The WeChat profile is fetched from the backend by login id, not from the
                    // SDK.
                    weixin_getUserInfo(loginId);
                } else if (loginPlatform == 2) {//QQ
                    // Replaces the field with the cached user, which uploadLoginInfo saved just
                    // before posting, before the QQ profile fields are added to it.
                    user = UserCache.getUser(mContext);// 绑定手机号后缓存的是绑定的用户
                    getQQUserInfo();
                }

            } else {// 未注册，注册页面，绑定手机号
                mProgressBar.setVisibility(View.GONE);
                Intent intent = new Intent(mContext, PlatformBindMobileActivity.class);
                intent.putExtra("login_id", loginId);
                intent.putExtra("login_platform", loginPlatform);
                startActivity(intent);

            }

        } else if (msg.equalsIgnoreCase("com.norsavan.app.PLATFORM_LOGIN_FAILED")) {
            mProgressBar.setVisibility(View.GONE);
            Toast.makeText(mContext, "登录失败", Toast.LENGTH_SHORT).show();
        } else if (msg.equalsIgnoreCase("com.norsavan.app.PLATFORM_LOGIN_CANCEL")) {
            // A cancel only hides the spinner and shows no message.
            mProgressBar.setVisibility(View.GONE);
        }
    }

    private void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showProgressDialog(String msg) {
        // One dialog instance is reused; only its message changes between calls.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    /**
     * 微信授权登录
     */
    private void weixinLogin() {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(mContext, null);
        // The app id is registered with the WeChat API before the install check and the auth
        // request.
        wxApi.registerApp(WXConstants.APP_ID);

        // Without WeChat installed, only a centred toast is shown and no request is sent.
        if (!wxApi.isWXAppInstalled()) {
            Toast toast = Toast.makeText(mContext, "没有安装微信", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // The scope asks for user info; state is a value sent with the request and returned in
            // the auth response.
            req.state = "com.norsavan.app_wechat_sdk";
            wxApi.sendReq(req);
        }
    }

    // qq登录
    private void qqLogin() {
        // Any previous QQ session is logged out first, so the session check below finds no valid
        // session and a fresh login starts.
        mTencent.logout(mContext);
        // Without SSO support the flow stops here and the spinner is hidden.
        if (!mTencent.isSupportSSOLogin(this)) {
            Toast.makeText(mContext, "不支持SSO登陆", Toast.LENGTH_SHORT).show();
            mProgressBar.setVisibility(View.GONE);
            return;
        }
        if (mTencent != null && !mTencent.isSessionValid()) {
            String scope = "get_simple_userinfo";//all:获取所有权限
            loginListener = new QQLoginListener();
            // The SDK reports back through onActivityResult, which forwards the result to
            // loginListener.
            mTencent.login(this, scope, loginListener);

        }
    }

    class QQLoginListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            JSONObject object = (JSONObject) o;
            Log.e(TAG, "onComplete: 登录成功" + object);
            // The token and openid from the response are stored in the SDK before they are read
            // back from it for the upload.
            initQQOpenidAndToken(object);

            // QQ has no refresh token, so an empty string is sent together with platform code 2.
            // The rest of the flow continues through the event that uploadLoginInfo posts.
            uploadLoginInfo(mTencent.getAccessToken(), "", mTencent.getOpenId(),
                    mTencent.getExpiresIn(), 2);


        }

        @Override
        public void onError(UiError uiError) {
            Toast.makeText(mContext, "登录失败", Toast.LENGTH_SHORT).show();
            mProgressBar.setVisibility(View.GONE);
        }

        @Override
        public void onCancel() {
            Toast.makeText(mContext, "登录取消", Toast.LENGTH_SHORT).show();
            mProgressBar.setVisibility(View.GONE);
        }
    }

    // QQlogin
    public void getQQUserInfo() {
        // Nothing happens without a valid QQ session.
        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener qqInfoListener = new IUiListener() {
                @Override
                public void onError(UiError error) {
                    Log.e(TAG, "onError: 获取用户信息失败" + error.toString());
                    mProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onComplete(Object response) {
                    mProgressBar.setVisibility(View.GONE);
                    Log.e(TAG, "onComplete: 成功获取qq用户信息" + response.toString());

                    try {
                        if (!TextUtils.isEmpty(response.toString())) {
                            //jo为json格式数据
                            JSONObject jo = new JSONObject(response.toString());
                            user.qq_nickName = jo.getString("nickname");
                            // A gender of "男" maps to sex "0"; any other gender string maps to
                            // "1".
                            user.sex = jo.getString("gender").equals("男") ? "0" : "1";
                            user.qq_headImgUrl = jo.getString("figureurl_qq_2");

                            // Login finishes only after the profile fields are added. A JSON error
                            // is only logged and the screen stays open.
                            loginSuccess(user);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onCancel() {
                    mProgressBar.setVisibility(View.GONE);
                }
            };
            mTencentUserInfo = new UserInfo(mContext, mTencent.getQQToken());
            mTencentUserInfo.getUserInfo(qqInfoListener);
        }
    }

    /**
     * A missing key throws a JSONException, which is caught and logged, leaving the SDK's earlier
     * values in place. The values are set only when all three are non-empty.
     */
    public void initQQOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ登录 / 应用栏 请求码
        if (requestCode == 11101
                || requestCode == 10102) {
            Log.e(TAG, "onActivityResult: QQ登录回调");
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
    }

    /**
     * 登录
     *
     * @param mobile   手机号
     * @param password 登录密码
     * @param deviceId 极光推送设备ID
     */
    private void login(final String mobile, final String password, String deviceId) {
        // The call runs asynchronously. Retrofit on Android delivers these callbacks on the main
        // thread, so they update views directly.
        Call<ResponseBody> loginCall = Retrofit2Util.getService().login(mobile, password,
                deviceId);
        loginCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mProgressBar.setVisibility(View.GONE);
                try {
                    if (response.isSuccessful()) {
                        String resultStr = response.body().string();
                        Log.e(TAG, "login: success--" + resultStr);
                        JSONObject jsonObject = new JSONObject(resultStr);
                        // Status 0 means success; any other status shows a wrong-credentials
                        // toast. A missing key in the result throws a JSONException, which is only
                        // logged.
                        if (jsonObject.getInt("status") == 0) {
                            JSONObject result = jsonObject.getJSONObject("result");
                            user = new User();
                            user.id = result.getString("id");
                            user.nick = result.getString("nick");
                            user.avatar = result.getString("avatar");
                            user.age = result.getString("age");
                            user.sex = result.getString("sex");
                            user.userName = result.getString("userName");
                            // mobile and password come from the input, not from the response, and
                            // password is already the MD5 hash.
                            user.mobile = mobile;
                            user.password = password;
                            user.signature = result.getString("signature");
                            user.deviceId = result.getString("deviceId");
                            user.token = result.getString("token");
                            user.checkCharging = result.getInt("checkCharging");

                            loginSuccess(user);
                        } else {
                            Toast.makeText(mContext, "用户名或密码错误", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A non-2xx response logs the error body and shows a generic error dialog.
                        String errorMsg = response.errorBody().string();
                        Log.e(TAG, "login: errorMsg--" + errorMsg);
                        AlertDialogHelper.showCommonDialog(mContext, getString(R.string.error_msg));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mProgressBar.setVisibility(View.GONE);
                AlertDialogHelper.showCommonDialog(mContext, getString(R.string.error_msg));
            }
        });
    }

    /**
     * The shared finish for all three login paths: it caches the user, stores the credentials, may
     * post a new-device event, sets the push alias and closes the screen.
     */
    private void loginSuccess(User user) {
        Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();

        // 保存用户信息
        UserCache.saveUser(user, this.mContext);

        // A null or empty password, as on third-party users, is passed on as "".
        LoginHepler.getInstance(mContext).loginSuccess(user.mobile,
                TextUtils.isEmpty(user.password) ? "" : user.password);

        // A checkCharging of 1 posts an Intent on the event bus. The WeChat path sets 0
        // beforehand, so it never posts here.
        if (user.checkCharging == 1) {
            EventBus.getDefault().post(new Intent("com.norsavan.app.NEW_DEVICE_LOGIN"));
        }

        // JPush
        JPushSet jPushSet = new JPushSet(getApplicationContext());
        // The push registration id is also used as the alias.
        jPushSet.setAlias(jPushResId);

        finish();
    }

    /**
     * 登录之后设置昵称头像等个人信息（第三方用）
     */
    private void weixin_getUserInfo(String loginId) {
        // Merges the backend's WeChat profile into the current user field instead of creating a
        // new User.
        Call<ResponseBody> call = Retrofit2Util.getService().weixin_getUserInfo(loginId);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mProgressBar.setVisibility(View.GONE);
                try {
                    if (response.isSuccessful()) {
                        String resultStr = response.body().string();
                        Log.e(TAG, "getUserInfo: success--" + resultStr);
                        JSONObject jsonObject = new JSONObject(resultStr);
                        // A non-zero status or an unsuccessful response does nothing beyond hiding
                        // the spinner.
                        if (jsonObject.getInt("status") == 0) {
                            JSONObject resultJo = jsonObject.getJSONObject("result");

                            user.id = resultJo.getString("user_id");
                            user.loginId = resultJo.getString("login_id");
                            user.loginPlatform = resultJo.getInt("login_platform");
                            user.weixin_headImgUrl = resultJo.getString("headimgurl");
                            user.weixin_nickName = resultJo.getString("nickname");
                            // A sex of 1 maps to "0", and any other value maps to "1"; for
                            // example, 2 gives "1".
                            user.sex = resultJo.getInt("sex") == 1 ? "0" : "1";
                            user.mobile = resultJo.getString("mobile");
                            user.token = resultJo.getString("user_token");

                            // Forced to 0 so that loginSuccess never posts the new-device event
                            // for WeChat.
                            user.checkCharging = 0;
                            loginSuccess(user);
                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mProgressBar.setVisibility(View.GONE);
                Toast.makeText(mContext, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();


            }
        });
    }

    /**
     * 上传第三方登录信息
     *
     * @param accessToken   登录凭证
     * @param refreshToken  微信刷新token（如果是QQ，则为空）
     * @param openId        用户唯一标识
     * @param expiresIn     登录＋应用 过期时间，单位为妙
     * @param loginPlatform 第三方登录方式：1=微信登录，2=QQ登录
     */
    private void uploadLoginInfo(String accessToken, String refreshToken, String openId,
                                 long expiresIn, int loginPlatform) {
        // Sends the third-party token to the backend, which answers with the app's own user id,
        // mobile and token.
        Call<ResponseBody> call = Retrofit2Util.getService().uploadLoginInfo(accessToken,
                refreshToken, openId, expiresIn, loginPlatform);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mProgressBar.setVisibility(View.GONE);
                try {
                    if (response.isSuccessful()) {
                        String resultStr = response.body().string();
                        Log.e(TAG, "uploadLoginInfo: success--" + resultStr);
                        JSONObject jo = new JSONObject(resultStr);
                        // On status 0 the user is cached before the event is posted, so that
                        // onEventMainThread can reload it on the QQ path.
                        if (jo.getInt("status") == 0) {
                            // 登录成功，返回用户数据
                            user.id = jo.getString("user_id");

                            user.mobile = jo.getString("user_mobile");
                            user.token = jo.getString("user_token");
                            user.loginId = jo.getString("login_id");
                            // 1=微信登录，2=QQ登录
                            user.loginPlatform = jo.getInt("login_platform");
                            user.bindPhone = jo.getInt("bind_phone"); //是否登录过, 0：未注册，1：已注册绑定手机号
                            UserCache.saveUser(user, mContext);

                            // 登录成功页面跳转，第三方登录统一跳转，在LoginActivity接收通知
                            MessageEvent msgEvent = new MessageEvent(
                                    "com.norsavan.app.PLATFORM_LOGIN_SUCCESS");
                            // The event carries exactly the keys that onEventMainThread reads,
                            // plus user_token.
                            msgEvent.putString("login_id", jo.getString("login_id"));
                            msgEvent.putInt("login_platform", jo.getInt("login_platform"));
                            msgEvent.putInt("bind_phone", jo.getInt("bind_phone"));
                            msgEvent.putString("user_token", jo.getString("user_token"));
                            EventBus.getDefault().post(msgEvent);
                        } else {
                            // A non-zero status becomes a failure event, which onEventMainThread
                            // handles with a toast.
                            EventBus.getDefault().post(
                                    new MessageEvent("com.norsavan.app.PLATFORM_LOGIN_FAILED"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure hides the spinner and shows a generic error toast; no event is
                // posted.
                mProgressBar.setVisibility(View.GONE);
                t.printStackTrace();
                Log.e(TAG, "onFailure: " + t.toString());
                Toast.makeText(mContext, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
