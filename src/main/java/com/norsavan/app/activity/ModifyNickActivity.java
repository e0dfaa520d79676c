/*
 * Nickname editor that saves through the server rather than only returning the text. The current
 * nick arrives in the "nick" extra, and a non-blank entry is sent through Retrofit. On a response
 * with a body, the nick is written to UserCache and an update Intent is posted on the EventBus.
 * The trimmed nick is then returned as "newNick" with result code 3 before the screen closes.
 */
package com.norsavan.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.norsavan.app.utils.Retrofit2Util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ModifyNickActivity extends BaseActivity {

    private static final String TAG = "ModifyNickActivity";

    @InjectView(R.id.title)
    TextView mTitle;
    @InjectView(R.id.edit_text)
    EditText mEditText;
    @InjectView(R.id.btn_right)
    Button mSaveBtn;

    private Context mContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_base);
        ButterKnife.inject(this);
        initView();

    }

    /**
     * 初始化view
     */
    @Override
    public void initView() {
        mContext = this;
        mTitle.setText(getString(R.string.nick));
        mSaveBtn.setText(getString(R.string.save));
        mSaveBtn.setVisibility(View.VISIBLE);
        // This screen inflates the same layout as ModifyBaseActivity and differs only in title,
        // prefill source and save handling.
        mEditText.setText(getIntent().getStringExtra("nick"));


    }


    @OnClick({R.id.back_btn, R.id.clear_btn, R.id.btn_right, R.id.edit_text})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.clear_btn:
                mEditText.setText("");
                break;
            case R.id.btn_right:
                // Whitespace-only input counts as empty.
                if (mEditText.getText().toString().trim().length() == 0) {
                    Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
                } else {
                    //修改用户信息
                    modifyNick(mEditText.getText().toString().trim());
                }
                break;


        }
    }

    /**
     * Sends the change asynchronously, and the outcome is handled only in the callbacks below. The
     * request passes the cached user id, the nick URL-encoded as UTF-8 (so "a b" becomes "a+b")
     * and the literal "NICK".
     */
    private void modifyNick(final String nick) {
        APIService service = Retrofit2Util.getService();

        try {
            Call<ResponseBody> call = service.updateBase(UserCache.getUserId(mContext), URLEncoder.encode(nick,"UTF-8"), "NICK");
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // Retrofit delivers these callbacks on the Android main thread, so views
                        // can be touched and the activity finished here. An unsuccessful HTTP
                        // status yields a null body, which skips the whole branch and leaves the
                        // screen open without a message.
                        if (response != null && response.body() != null) {
                            // The response text is only logged. Any non-null body is treated as
                            // success without inspecting its content.
                            String result = new String(response.body().bytes(),"utf-8");
                            Log.e(TAG, "modifyNick: " + result);

                            // The cache is written before the event is posted, so any subscriber
                            // that reads UserCache when the event arrives sees the new value.
                            UserCache.updateProperty(mContext, "userNick", nick);
                            EventBus.getDefault().post(new Intent("com.norsavan.app.UPDATE_NICK_SUCCESS"));
                            Intent intent = new Intent();
                            intent.putExtra("newNick", nick);
                            setResult(3, intent);
                            finish();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Network or conversion failures land here. The user stays on the screen and
                    // can press save again.
                    Toast.makeText(mContext, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                }
            });

        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            e.printStackTrace();
        }

    }

}
