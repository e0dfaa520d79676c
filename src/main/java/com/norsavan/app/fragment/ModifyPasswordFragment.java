/*
 * Asks the user to confirm their current password before changing it. The screen shows the cached
 * mobile number, and a text watcher enables the next button only while the password field holds
 * text. A tap trims and MD5-hashes the entry and sends it with the cached mobile to the
 * check-password endpoint. Progress display and the move to the next step are posted as plain
 * action strings on the default EventBus, so subscribers decide what happens; status 0 posts the
 * new-password action and any other status toasts the server's message.
 */
package com.norsavan.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.norsavan.app.R;
import com.norsavan.app.base.BaseFragment;
import com.norsavan.app.cache.UserCache;
import com.norsavan.app.common.APIService;
import com.norsavan.app.utils.MD5;
import com.norsavan.app.widget.ClearEditText;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 修改密码
 */
public class ModifyPasswordFragment extends BaseFragment {
    private static final String TAG = ModifyPasswordFragment.class.getSimpleName();

    @InjectView(R.id.tv_mobile)
    TextView mMobile;

    @InjectView(R.id.edt_input_psw)
    ClearEditText mPswEdt;

    @InjectView(R.id.btn_next)
    Button mNextBtn;       // 下一步按钮

    /**
     * Set from the cached user in initView and only used for display; onClick reads the mobile
     * again through the "userMobile" cache property.
     */
    private String userMobile;
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_modify_password, container, false);
        // Injection must run before initView, which uses mMobile and mPswEdt; without it those
        // fields are still null.
        ButterKnife.inject(this, view);

        initView();

        return view;
    }

    private void initView() {
        mContext = getActivity();

        userMobile = UserCache.getUser(mContext).mobile;
        mMobile.setText(userMobile);
        // From here the button's enabled state follows this watcher; before the first edit it
        // keeps whatever state the layout gives it.
        mPswEdt.addTextChangedListener(textWatcher);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @OnClick(R.id.btn_next)
    public void onClick() {
        Log.e(TAG, "onClick: modifyPasswordFragment");
        // 显示旋转对话框
        EventBus.getDefault().post("com.norsavan.app.PROGRESS_BAR_SHOW");

        // 判断密码是否正确
        String password = MD5.getMD5Str(mPswEdt.getText().toString().trim());
        // Trimming before hashing means "abc " and "abc" produce the same hash.
        checkPassword(UserCache.getProperty(mContext, "userMobile"), password);
    }

    private void checkPassword(String mobile, String password) {
        // A fresh Retrofit is built per check with only a base URL and no converter, so the call
        // has to return a raw ResponseBody.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(APIService.BASE_URL)
                .build();
        APIService apiService = retrofit.create(APIService.class);
        Call<ResponseBody> call = apiService.checkPassword(mobile, password);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The close event goes out before the body is examined, so the spinner disappears
                // even when parsing later fails.
                EventBus.getDefault().post("com.norsavan.app.PROGRESS_BAR_CLOSE");
                if (response != null && response.body() != null) {
                    try {
                        String result = new String(response.body().bytes(), "utf-8");
                        Log.e(TAG, "checkPassword: " + result);
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getInt("status") == 0) {
                            // 密码正确,跳转到修改密码界面
                            EventBus.getDefault().post("com.norsavan.app.INPUT_NEW_PASSWORD");
                        } else {
                            // A non-zero status shows the text under "message_old"; if that key is
                            // absent a JSONException ends the handler with no toast.
                            String errorMsg = jsonObject.getString("message_old");
                            Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                EventBus.getDefault().post("com.norsavan.app.PROGRESS_BAR_CLOSE");
                Toast.makeText(mContext, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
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
            // One or more characters enables the button with the active selector; back to zero
            // disables it, so a disabled button cannot trigger onClick.
            if (s.length() > 0) {
                mNextBtn.setBackgroundResource(R.drawable.selector_confirm_btn);
                mNextBtn.setEnabled(true);
            } else {
                mNextBtn.setBackgroundResource(R.drawable.btn_confirm_non_click);
                mNextBtn.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
