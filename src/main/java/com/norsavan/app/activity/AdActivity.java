/*
 * Shows the activity_ad layout and closes itself when ad_layout is tapped. onCreate sets the
 * layout before ButterKnife.inject because injection looks up views that exist only after
 * setContentView.
 */
package com.norsavan.app.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norsavan.app.R;
import com.norsavan.app.base.BaseActivity;

/**
 * 广告页：只有一个占位图，点击任意处关闭
 */
public class AdActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        ButterKnife.inject(this);
        initView();
    }

    @Override
    public void initView() {
    }

    @Override
    @OnClick(R.id.ad_layout)
    public void onClick(View view) {
        finish();
    }
}
