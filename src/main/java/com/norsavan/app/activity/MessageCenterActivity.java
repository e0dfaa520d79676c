/*
 * Message center screen: onCreate inflates the layout, binds the views through ButterKnife, then
 * sets the title. One click handler routes the back, system-notification and my-dynamic entries.
 * The my-dynamic entry checks login state first and sends a logged-out user to the login screen
 * instead.
 */
package com.norsavan.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.norsavan.app.R;
import com.norsavan.app.base.BaseActivity;
import com.norsavan.app.common.LoginHepler;

public class MessageCenterActivity extends BaseActivity {

    private static final String TAG = "MessageCenterActivity";

    @InjectView(R.id.title)
    TextView mTitle;

    private Context mContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        // inject must run after setContentView so the ids can be found, and before initView, which
        // dereferences mTitle.
        ButterKnife.inject(this);
        initView();

    }

    /**
     * 初始化view
     */
    @Override
    public void initView() {
        mContext = this;
        mTitle.setText(getString(R.string.message_center));
    }



    @OnClick({R.id.back_btn, R.id.my_dynamic, R.id.system_notification})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.system_notification:
                Toast.makeText(mContext, "该功能正在开发中。。。", Toast.LENGTH_SHORT).show();
                break;
            case R.id.my_dynamic:  // 我的动态

                // This activity is not finished here, so returning from either target screen lands
                // back on the message center.
                if (LoginHepler.getInstance(mContext).getLoginStatus()) {
                    startActivity(new Intent(mContext, MyDynamicActivity.class));
                } else {
                    Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(mContext, LoginActivity.class));
                }

                break;
        }
    }
}
