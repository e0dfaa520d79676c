/*
 * Lets the user set a new password for the mobile number passed in the fragment arguments. A text
 * watcher enables the reset button only while the field holds text, and onClick rejects entries
 * shorter than six characters. An accepted entry is trimmed, MD5-hashed and sent to the
 * update-password endpoint. Progress show and close are posted on EventBus as Intents carrying
 * action strings, unlike the plain strings ModifyPasswordFragment posts, and status 0 shows a
 * success toast and finishes the hosting activity.
 */
package com.norsavan.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.norsavan.app.R;
import com.norsavan.app.base.BaseFragment;
import com.norsavan.app.common.APIService;
import com.norsavan.app.utils.MD5;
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
 * 重置密码
 */
public class ResetPasswordFragment extends BaseFragment {
    private static final String TAG = ResetPasswordFragment.class.getSimpleName();

    @InjectView(R.id.edt_password)
    EditText mPasswordEdt;

    @InjectView(R.id.btn_reset_password)
    Button mResetPasswordBtn;

    private Context mContext;
    /**
     * Read from the "mobile" argument in initView; the arguments must be set, or initView throws
     * NullPointerException.
     */
    private String mobile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reset_password, container, false);
        ButterKnife.inject(this, view);

        initView();

        return view;
    }


    private void initView() {
        mContext = getActivity();

        mobile = getArguments().getString("mobile");
        mPasswordEdt.addTextChangedListener(textWatcher);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @OnClick(R.id.btn_reset_password)
    public void onClick() {
        // Repeats the watcher's rule, so onClick does nothing while the field is empty.
        if (mResetPasswordBtn.isEnabled()) {
            // Length is counted before trimming, so "12345 " passes as six characters, yet only
            // "12345" is hashed and sent.
            if (mPasswordEdt.length() < 6) {
                Toast.makeText(mContext, "密码长度不能少于6位", Toast.LENGTH_SHORT).show();
            } else {
                // 显示进度对话框
                EventBus.getDefault().post(new Intent("com.norsavan.app.PROGRESS_BAR_SHOW"));
                // Only the MD5 hash of the trimmed text goes to the server, along with the mobile
                // from the arguments.
                resetPassword(mobile, MD5.getMD5Str(mPasswordEdt.getText().toString().trim()));
            }
        }
    }

    // 重置密码
    private void resetPassword(final String mobile, final String password) {
        APIService apiService = Retrofit2Util.getRetrofit().create(APIService.class);
        Log.e(TAG, "resetPassword: mobile>>>" + mobile);
        Call<ResponseBody> call = apiService.updatePassword(mobile, password);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // 关闭进度条
                EventBus.getDefault().post(new Intent("com.norsavan.app.PROGRESS_BAR_CLOSE"));
                // Retrofit gives a null body for an HTTP error status, so parsing is skipped and
                // the spinner closes with no message.
                if (response != null && response.body() != null) {
                    try {
                        String result = new String(response.body().bytes(), "utf-8");
                        Log.e(TAG, "resetPassword: " + result);
                        JSONObject jsonObject = new JSONObject(result);
                        // Any status other than 0 shows nothing; only 0 shows the toast and closes
                        // the screen.
                        if (jsonObject.getInt("status") == 0) {
                            Toast.makeText(mContext, "密码重置成功", Toast.LENGTH_SHORT).show();
                            // getActivity is null once the fragment is detached, so a reply
                            // arriving after the user leaves does not call finish on null.
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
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
                // 关闭进度条
                EventBus.getDefault().post(new Intent("com.norsavan.app.PROGRESS_BAR_CLOSE"));
                Toast.makeText(mContext, "请求出错", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //输入框内容监听
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // One character enables the button with the active selector; zero disables it and
            // restores the non-click background, which is what the isEnabled check in onClick
            // relies on.
            if (s.length() > 0) {
                mResetPasswordBtn.setBackgroundResource(R.drawable.selector_confirm_btn);
                mResetPasswordBtn.setEnabled(true);
            } else {
                mResetPasswordBtn.setBackgroundResource(R.drawable.btn_confirm_non_click);
                mResetPasswordBtn.setEnabled(false);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
