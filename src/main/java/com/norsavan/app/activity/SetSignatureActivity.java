/*
 * Lets the user edit a personal signature and save it to the server. initView fills the edit box
 * from the "signature" extra and shows the save button. onClick rejects an empty box; otherwise
 * modifySignature sends the trimmed, URL-encoded text through updateBase with the "SIGNATURE"
 * field name. Once a response body arrives, the unencoded text is written to UserCache and
 * returned under "newSign" with result code 4, and the screen closes.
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 个性签名：编辑后通过 updateBase 保存，并把新签名以 "newSign" 返回
 */
public class SetSignatureActivity extends BaseActivity {

    private static final String TAG = "SetSignatureActivity";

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
        setContentView(R.layout.activity_set_signature);
        ButterKnife.inject(this);
        initView();
    }

    @Override
    public void initView() {
        mContext = this;
        mTitle.setText("个性签名");
        mSaveBtn.setText(getString(R.string.save));
        mSaveBtn.setVisibility(View.VISIBLE);
        // A missing extra gives null, which setText shows as an empty box.
        mEditText.setText(getIntent().getStringExtra("signature"));
    }

    @OnClick({R.id.back_btn, R.id.btn_right})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.btn_right:
                // The check uses the untrimmed length, so text of only spaces passes and is sent
                // trimmed to an empty string.
                if (mEditText.length() == 0) {
                    Toast.makeText(this, "请输入个性签名", Toast.LENGTH_SHORT).show();
                } else {
                    modifySignature(mEditText.getText().toString().trim());
                }
                break;
        }
    }

    private void modifySignature(final String signature) {
        APIService service = Retrofit2Util.getService();

        try {
            // The text is URL-encoded before sending, so for example "a b" goes out as "a+b".
            // UTF-8 is a charset Java must support, so the UnsupportedEncodingException branch is
            // not expected to run.
            Call<ResponseBody> call = service.updateBase(UserCache.getUserId(mContext), URLEncoder.encode(signature, "UTF-8"), "SIGNATURE");
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        if (response != null && response.body() != null) {
                            String result = new String(response.body().bytes(), "utf-8");
                            Log.e(TAG, "modifySignature: " + result);

                            // Any non-null body counts as success: the logged result is not
                            // checked for a status, and the cache stores the raw text, not the
                            // encoded form.
                            UserCache.updateProperty(mContext, UserCache.USER_SIGN, signature);
                            Intent intent = new Intent();
                            intent.putExtra("newSign", signature);
                            // The caller receives result code 4 rather than RESULT_OK, so it must
                            // check for 4 before reading "newSign".
                            setResult(4, intent);
                            finish();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
