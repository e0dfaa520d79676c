/*
 * Routes taps on the settings screen to other screens or logs the user out. onClick opens the
 * account security and feedback screens directly, and opens BaseWebViewActivity with a "pageType"
 * extra for the use protocol or user guide page. Logout calls the server with the cached user id.
 * Only a JSON reply with status 0 runs the local logout steps and closes the screen; any other
 * status shows the server's "message_old" text.
 */
package com.norsavan.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.norsavan.app.R;
import com.norsavan.app.base.BaseActivity;
import com.norsavan.app.cache.UserCache;
import com.norsavan.app.common.APIService;
import com.norsavan.app.common.AppAction;
import com.norsavan.app.common.AppConstants;
import com.norsavan.app.common.LoginHepler;
import com.norsavan.app.utils.Retrofit2Util;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 设置：账号安全、意见反馈、使用协议、用户指南，退出登录
 */
public class SettingsActivity extends BaseActivity {

    private static final String TAG = "SettingsActivity";
    private Context mContext;

    @InjectView(R.id.title)
    TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.inject(this);
        initView();
    }

    @Override
    public void initView() {
        mContext = this;
        mTitle.setText(getString(R.string.settings));
    }

    @Override
    @OnClick({R.id.back_btn, R.id.account_security, R.id.feedback, R.id.use_protocol, R.id.user_guide, R.id.logout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.account_security:
                startActivity(new Intent(mContext, AccountSecurityActivity.class));
                break;
            case R.id.feedback:
                startActivity(new Intent(mContext, FeedbackActivity.class));
                break;
            case R.id.use_protocol:
                // Use protocol and user guide both open BaseWebViewActivity and differ only in the
                // pageType extra.
                startActivity(new Intent(mContext, BaseWebViewActivity.class)
                        .putExtra("pageType", AppConstants.PAGE_TYPE_USE_PROTOCOL));
                break;
            case R.id.user_guide:
                startActivity(new Intent(mContext, BaseWebViewActivity.class)
                        .putExtra("pageType", AppConstants.PAGE_TYPE_USER_GUIDE));
                break;
            case R.id.logout:
                // The id is read from UserCache at tap time, so it reflects whoever is logged in
                // when the button is pressed.
                logout(UserCache.getUserId(mContext));
                break;
        }
    }

    private void logout(String userId) {
        APIService service = Retrofit2Util.getService();
        Call<ResponseBody> call = service.logout(userId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.body() != null) {
                    try {
                        String body = new String(response.body().bytes(), "utf-8");
                        Log.e(TAG, "logout: " + body);
                        JSONObject jObject = new JSONObject(body);
                        // A status of 0 means success; a reply without status throws
                        // JSONException, and nothing happens beyond the stack trace.
                        if (jObject.getInt("status") == 0) {
                            // These steps run in order: LoginHepler's logoutSuccess, then clearing
                            // the cached user data, then posting an Intent with AppAction.LOGOUT
                            // on the default EventBus for any subscribers, and only then closing
                            // this screen.
                            LoginHepler.getInstance(mContext).logoutSuccess();
                            UserCache.clearUserCache(mContext);
                            EventBus.getDefault().post(new Intent(AppAction.LOGOUT));
                            finish();
                        } else {
                            // On a non-zero status the user sees the server's message_old text and
                            // stays on this screen.
                            Toast.makeText(mContext, jObject.getString("message_old"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null body, as Retrofit gives for an unsuccessful HTTP response, shows the
                    // generic error message.
                    Toast.makeText(mContext, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(mContext, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
