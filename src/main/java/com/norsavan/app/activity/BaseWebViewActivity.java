/*
 * Shows either a bundled protocol page or a server-hosted guide in a web view, chosen by the
 * pageType intent extra; the back button closes the screen.
 */
package com.norsavan.app.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.norsavan.app.R;
import com.norsavan.app.base.BaseActivity;
import com.norsavan.app.common.AppConstants;

public class BaseWebViewActivity extends BaseActivity {

    @InjectView(R.id.title)
    TextView mTitle;
    @InjectView(R.id.webView)
    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_web_view);
        ButterKnife.inject(this);
        initView();
    }

    @Override
    public void initView() {
        // A missing extra falls back to the protocol page; an unmatched pageType leaves url empty
        // and the title unchanged.
        int pageType = getIntent().getIntExtra("pageType", AppConstants.PAGE_TYPE_USE_PROTOCOL);
        String url = "";
        switch (pageType){
            case AppConstants.PAGE_TYPE_USE_PROTOCOL:
                mTitle.setText(R.string.use_protocol);
                url = "file:///android_asset/html/protocol.html";
                break;
            case AppConstants.PAGE_TYPE_USER_GUIDE:
                mTitle.setText(R.string.user_guide);
                // The guide URL is the API server base address with a fixed relative path
                // appended, so SERVER_ADDR must end with a slash.
                url = com.norsavan.app.common.APIService.SERVER_ADDR + "cdy/documents/index.html";
                break;
        }
        mWebView.loadUrl(url);
    }

    @OnClick(R.id.back_btn)
    @Override
    public void onClick(View v) {
        // back_btn is the only bound view, so no id check is needed.
        finish();
    }
}
