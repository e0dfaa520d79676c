/*
 * Collects free-text feedback and sends it to the server. onCreate inflates the layout, binds the
 * views, then initView sets the labels and attaches a watcher that keeps an "n/100" counter in
 * step with the edit box. Pressing save trims the text and rejects empty input. Otherwise it shows
 * the progress bar and calls feedback, which URL-encodes the text and enqueues an asynchronous
 * request. The callback hides the bar, then either toasts success and closes the screen, or toasts
 * the server's message or a generic error.
 */
package com.norsavan.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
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

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackActivity extends BaseActivity {

    private static final String TAG = "FeedbackActivity";
    /**
     * Set to this activity in initView. It is used for toasts and for looking up the cached user.
     */
    private Context mContext;

    @InjectView(R.id.title)
    TextView mTitle;
    @InjectView(R.id.btn_right)
    Button mSaveBtn;
    @InjectView(R.id.edt_feedback)
    EditText mFeedbackEdt;
    @InjectView(R.id.text_count)
    TextView mTextCount;
    @InjectView(R.id.progressBar)
    ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        // Must run after setContentView so the views exist, and before initView, which
        // dereferences the bound fields.
        ButterKnife.inject(this);
        initView();
    }

    @Override
    public void initView() {
        mContext = this;
        mTitle.setText(getString(R.string.suggestion_feedback));
        mSaveBtn.setText(getString(R.string.save));
        mProgressBar.setVisibility(View.GONE);
        mSaveBtn.setVisibility(View.VISIBLE);
        mFeedbackEdt.setHint("请提出您的宝贵意见，100字以内...");
        // The counter starts at "0/100" below, and the watcher rewrites it on every edit.
        mFeedbackEdt.addTextChangedListener(new EditChangedListener());
        mTextCount.setText("0/100");
    }

    @Override
    @OnClick({R.id.back_btn, R.id.btn_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.btn_right:
                // Whitespace-only input counts as empty.
                if (mFeedbackEdt.getText().toString().trim().length() == 0) {
                    Toast.makeText(mContext, "请先输入你的感受和意见...", Toast.LENGTH_SHORT).show();
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    // The text sent is the same trimmed value that passed the empty check. The
                    // user id comes from UserCache for this context.
                    feedback(UserCache.getUser(mContext).id, mFeedbackEdt.getText().toString().trim());
                }
                break;
        }
    }

    private void feedback(String userId, String content) {
        try {
            APIService service = Retrofit2Util.getService();
            // The content is percent-encoded as UTF-8 before it is handed to the service. For
            // example, a space becomes "+" and each non-ASCII character becomes its %XX byte
            // escapes. UTF-8 is always supported, so the catch below only logs.
            Call<ResponseBody> call = service.feedback(userId, URLEncoder.encode(content, "UTF-8"));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The bar is hidden first, so every branch of the response path clears it.
                    mProgressBar.setVisibility(View.GONE);
                    // When there is no body, the handler stops after hiding the bar and shows no
                    // toast.
                    if (response != null && response.body() != null) {
                        try {
                            // bytes() reads the whole body and can throw IOException, which leads
                            // to the error toast.
                            String body = new String(response.body().bytes(), "utf-8");
                            Log.e(TAG, "feedback: " + body);
                            JSONObject jObject = new JSONObject(body);
                            // Status 0 means success. Any other value shows the server's
                            // "message_old" text. A missing key throws JSONException, which is
                            // logged and shows the error toast.
                            if (jObject.getInt("status") == 0) {
                                Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
                                // The screen closes only on status 0. Otherwise it stays open with
                                // the typed text intact.
                                finish();
                            } else {
                                Toast.makeText(mContext, jObject.getString("message_old"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Runs when the request could not complete, for example a network error. It
                    // clears the bar and shows the generic error.
                    mProgressBar.setVisibility(View.GONE);
                    Toast.makeText(mContext, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    class EditChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // s is the full current text, so its length is the total count. For example, 12
            // characters gives "12/100". Spaces count too, because no trim is applied here.
            mTextCount.setText(s.length() + "/100");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
