/*
 * Shows the user's cached mobile number and opens ChangeMobileActivity to change it. initView
 * reads the number from UserCache once. A bus event carrying the update-success action reads the
 * cache again and refreshes the text, so the number shown follows a change made on the other
 * screen.
 */
package com.norsavan.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.norsavan.app.R;
import com.norsavan.app.base.BaseActivity;
import com.norsavan.app.cache.UserCache;
import com.norsavan.app.entity.User;

import org.greenrobot.eventbus.Subscribe;

public class BindMobileActivity extends BaseActivity {

    @InjectView(R.id.title)
    TextView mTitle;
    @InjectView(R.id.mobile_number)
    TextView mMobileNumber;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mobile);
        ButterKnife.inject(this);
        initView();
    }

    @Override
    public void initView() {
        mContext = this;
        mTitle.setText(getString(R.string.bind_mobile_number));
        User user = UserCache.getUser(mContext);
        // With no cached user or an empty mobile, the text keeps its layout value.
        if (user != null) {
            if (!TextUtils.isEmpty(user.mobile)) {
                mMobileNumber.setText("您当前的手机号为 " + user.mobile);
            }
        }
    }

    @Subscribe
    public void onEventMainThread(String action) {
        // Putting the constant on the left means equalsIgnoreCase is never called on a null
        // action.
        if ("com.norsavan.app.UPDATE_MOBILE_SUCCESS".equalsIgnoreCase(action)) {
            User user = UserCache.getUser(mContext);
            mMobileNumber.setText("您当前的手机号为 " + user.mobile);
        }
    }

    @OnClick({R.id.back_btn, R.id.change_mobile_number})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.change_mobile_number:
                // This screen is not finished, so returning from ChangeMobileActivity lands back
                // here with the refreshed number.
                Intent intent = new Intent(mContext, ChangeMobileActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
