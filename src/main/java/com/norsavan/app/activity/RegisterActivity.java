/*
 * Registers an account by phone number. Tapping get-code starts a sixty-second countdown on the
 * button and requests an SMS code. Tapping next validates the inputs, MD5-hashes the password and
 * asks the server to check the code; only a status 0 reply leads to the register call. A
 * successful registration caches the user, records the login and opens MainActivity. A Timer
 * thread ticks once a second and hands each tick to a main-thread Handler, which alone touches the
 * button and mCountdown.
 */
package com.norsavan.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.norsavan.app.R;
import com.norsavan.app.base.BaseActivity;
import com.norsavan.app.cache.UserCache;
import com.norsavan.app.common.APIService;
import com.norsavan.app.common.LoginHepler;
import com.norsavan.app.entity.User;
import com.norsavan.app.utils.MD5;
import com.norsavan.app.utils.Validator;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class RegisterActivity extends BaseActivity {
    private static final String TAG = "RegisterActivity";

    @InjectView(R.id.title)
    TextView mTitle;
    @InjectView(R.id.edt_mobile)
    EditText mMobileEdt;
    @InjectView(R.id.edt_code)
    EditText mCodeEdt;
    @InjectView(R.id.edt_password)
    EditText mPasswordEdt;
    @InjectView(R.id.btn_get_code)
    Button mGetCodeBtn;

    private Context mContext;
    /**
     * Seconds still shown on the get-code button. It is reset to 60 on each code request and
     * decremented by the handler on each tick.
     */
    private int mCountdown = 60;
    /**
     * Daemon timer kept for the whole screen and reused for every countdown. It is cancelled only
     * in onDestroy.
     */
    Timer mTimer;
    /**
     * The task currently ticking. A cancelled TimerTask cannot be scheduled again, so getCode
     * replaces it with a new instance on each request.
     */
    TimerTask mTimerTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // Injection must come after setContentView, so the ids can be found, and before initView,
        // which writes to mTitle.
        ButterKnife.inject(this);
        initView();
    }

    @Override
    public void initView() {
        mContext = this;

        mTitle.setText(getString(R.string.setAccountPsw));

        mTimer = new Timer(true);
        // This first task is never scheduled; getCode cancels it and schedules a fresh one.
        mTimerTask = new MyTimerTask();
    }

    @OnClick({R.id.back_btn, R.id.btn_get_code, R.id.btn_next, R.id.btn_clear_mobile, R.id.btn_clear_psw})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.btn_get_code://获取验证码
                getCode();
                break;
            case R.id.btn_next:
                // The checks run in order, and the first one that fails shows its toast and stops.
                // These empty checks use raw EditText length, so whitespace-only input passes here
                // but fails the mobile check, which trims.
                if (mMobileEdt.length() == 0) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (mCodeEdt.length() == 0) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else if (mPasswordEdt.length() == 0) {
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                } else if (!Validator.validate(Validator.MOBILE, mMobileEdt.getText().toString().trim())) {
                    Toast.makeText(this, "请正确的手机号", Toast.LENGTH_SHORT).show();
                } else if (mPasswordEdt.length() < 6) {
                    Toast.makeText(this, "密码不能小于6位", Toast.LENGTH_SHORT).show();
                } else {
                    // Only the MD5 hash leaves the screen. The same hashed value is passed through
                    // checkCodes to register and to loginSuccess.
                    String password = MD5.getMD5Str(mPasswordEdt.getText().toString().trim());
                    checkCodes(mMobileEdt.getText().toString().trim(), mCodeEdt.getText().toString().trim(), password);
                }
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        String mobile = mMobileEdt.getText().toString().trim();
        if (mobile.length() == 0) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
        } else if (!Validator.validate(Validator.MOBILE, mobile)) {
            Toast.makeText(this, "请正确的手机号", Toast.LENGTH_SHORT).show();
        } else {
            // Cancelling the running task keeps two tasks from decrementing the same counter, so a
            // repeated tap restarts the countdown at 60.
            if (mTimer != null && mTimerTask != null)
                mTimerTask.cancel();
            mCountdown = 60;
            mTimerTask = new MyTimerTask();
            // A delay of 0 shows "60s" at once, then one tick follows every 1000 ms.
            mTimer.schedule(mTimerTask, 0, 1000);

            // The countdown starts before the request is sent and runs whatever the request's
            // outcome.
            callGetCode(mobile);
        }
    }

    private void callGetCode(final String mobile) {
        Retrofit retrofit = new Retrofit.Builder().baseUrl(APIService.BASE_URL).build();
        APIService apiService = retrofit.create(APIService.class);
        Call<ResponseBody> call = apiService.getMobileCodes(mobile);
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // On success the body is read as UTF-8 and only logged; none of its fields are
                    // used.
                    if (response != null && response.isSuccessful()) {
                        String jsonStr = new String(response.body().bytes(), "UTF-8");
                        Log.e(TAG, "getCode: " + jsonStr);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // This runs on the timer's thread, so it only posts message 0 and leaves all view
            // changes to the handler on the main thread.
            handler.sendEmptyMessage(0);
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Trace: ticks show 60s, 59s and so on down to 1s, which leaves mCountdown at 0. The
            // 61st tick falls to the else branch, which restores the button. A message whose what
            // is not 0 also restores it.
            if (msg.what == 0 && mCountdown > 0) {
                mGetCodeBtn.setEnabled(false);
                mGetCodeBtn.setBackgroundResource(R.drawable.btn_confirm_non_click);
                mGetCodeBtn.setText(Integer.toString(mCountdown--) + "s");
            } else {
                mGetCodeBtn.setEnabled(true);
                mGetCodeBtn.setBackgroundResource(R.drawable.selector_confirm_btn);
                mGetCodeBtn.setText(R.string.clickToGet);
                if (mTimer != null && mTimerTask != null) {
                    // Only the task is cancelled; the timer stays alive so the next request can
                    // schedule on it.
                    mTimerTask.cancel();
                }
            }
        }
    };

    //检查验证码
    private void checkCodes(final String mobile, String code, final String password) {
        // No converter is added, so the call yields a raw ResponseBody that is parsed by hand with
        // JSONObject.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(APIService.BASE_URL).build();
        Call<ResponseBody> call = retrofit
                .create(APIService.class)
                .checkCodes(mobile, code, "REG");
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.isSuccessful()) {
                    try {
                        String jsonStr = new String(response.body().bytes(), "UTF-8");
                        Log.e(TAG, "CHECK_CODES: " + jsonStr);
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        int status = jsonObject.getInt("status");
                        // Status 0 means the code was accepted and chains straight into register.
                        // Any other status shows the server's message_old text. A non-successful
                        // HTTP response does nothing visible.
                        if (status == 0) {
                            register(mobile, password);
                        } else {
                            String errorMsg = jsonObject.getString("message_old");
                            Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "REGISTER_ERROR:-----------" + t.toString());
            }
        });
    }

    /**
     * 注册
     */
    private void register(final String mobile, final String password) {
        Retrofit retrofit = new Retrofit.Builder().baseUrl(APIService.BASE_URL).build();
        APIService apiService = retrofit.create(APIService.class);
        Call<ResponseBody> register = apiService.register(mobile, password);
        register.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Unlike the code check, this handler tests isSuccessful without a null check on
                // response.
                if (response.isSuccessful()) {
                    try {
                        String jsonStr = new String(response.body().bytes(), "UTF-8");
                        Log.e(TAG, "REGISTER_SUCCESS");
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        int status = jsonObject.getInt("status");
                        if (status == 0) {
                            // The success toast is shown before the result fields are read, and
                            // every getString throws JSONException on a missing key. A missing key
                            // therefore ends at the catch with the toast shown but no user saved
                            // and no navigation.
                            Toast.makeText(mContext, "注册成功", Toast.LENGTH_SHORT).show();
                            JSONObject result = jsonObject.getJSONObject("result");
                            User user = new User();
                            user.id = result.getString("id");
                            user.nick = result.getString("nick");
                            user.avatar = result.getString("avatar");
                            user.age = result.getString("age");
                            user.sex = result.getString("sex");
                            user.userName = result.getString("userName");
                            user.mobile = result.getString("mobile");
                            user.signature = result.getString("signature");
                            user.token = result.getString("token");

                            // The user is cached first, then the login is recorded with the mobile
                            // and hashed password, and only then is MainActivity opened.
                            UserCache.saveUser(user, mContext);

                            LoginHepler.getInstance(mContext).loginSuccess(mobile, password);

                            Intent intent = new Intent(mContext, MainActivity.class);
                            startActivity(intent);
                            // Finishing removes registration from the back stack once MainActivity
                            // is open.
                            finish();
                        } else {
                            Toast.makeText(mContext, "注册失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "REGISTER_ERROR:-----------" + t.toString());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer discards its scheduled tasks and ends its thread.
        mTimer.cancel();
    }
}
