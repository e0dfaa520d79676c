/*
 * Runs the account security screen. onCreate inflates the layout, injects the views and then sets
 * the title in initView. All clicks go through onClick, which uses the view id to open the
 * bind-mobile or modify-password screen, close the screen on back, or toggle one of three
 * in-memory bind flags. A toggle calls setBindButton to show a toast and swap the button's
 * background and text. The flags live only in this instance and are never saved or sent anywhere.
 */
package com.norsavan.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.norsavan.app.R;
import com.norsavan.app.base.BaseActivity;

public class AccountSecurityActivity extends BaseActivity {

    private Context mContext;

    @InjectView(R.id.title)
    TextView mTitle;

    @InjectView(R.id.btn_weixin_binding)
    Button mWeixinBtn;
    @InjectView(R.id.btn_qq_binding)
    Button mQqBtn;
    @InjectView(R.id.btn_sina_binding)
    Button mSinagBtn;

    /**
     * Each flag holds 0 or 1 and is read only after a click has toggled it. The screen's first
     * look comes from the layout, not from these starting values.
     */
    private int weixinFlag = 0;//0表示未绑定、1表示已绑定
    private int qqFlag = 1;//0表示未绑定、1表示已绑定
    private int sinaFlag = 1;//0表示未绑定、1表示已绑定

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_security);
        // Injection must come after setContentView, because the ids are looked up in the inflated
        // layout. initView must come after injection, because it uses mTitle.
        ButterKnife.inject(this);
        initView();
    }

    @Override
    public void initView() {
        // mContext is set here, before any click can arrive. onClick and setBindButton both use it
        // for intents and toasts.
        mContext = this;
        mTitle.setText(getString(R.string.account_security));
    }

    @Override
    @OnClick({R.id.mobile_number,R.id.modify_password,R.id.btn_weixin_binding,R.id.btn_qq_binding,
            R.id.btn_sina_binding,R.id.back_btn, R.id.certification})
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mobile_number:
                Intent intent = new Intent(mContext, BindMobileActivity.class);
                startActivity(intent);
                break;
            case R.id.modify_password:
                Intent modifyPsw = new Intent(mContext, ModifyPasswordActivity.class);
                startActivity(modifyPsw);
                break;
            case R.id.btn_weixin_binding:
                // Example: weixinFlag starts at 0. The first click makes it 1, so setBindButton
                // shows the unbind background and text. A second click sets it back to 0 and the
                // bind look.
                weixinFlag = weixinFlag == 0 ? 1 : 0;
                setBindButton(mWeixinBtn, weixinFlag);
                break;
            case R.id.btn_qq_binding:
                qqFlag = qqFlag == 0 ? 1 : 0;
                setBindButton(mQqBtn, qqFlag);
                break;
            case R.id.btn_sina_binding:
                sinaFlag = sinaFlag == 0 ? 1 : 0;
                setBindButton(mSinagBtn, sinaFlag);
                break;
            case R.id.back_btn:
                finish();
                break;
        }
    }

    /**
     * 设置绑定按钮样式
     */
    private void setBindButton(Button btn, int flag){
        // flag is the value after the toggle. Only 1 (bound) takes this branch, and any other
        // value is treated as 0.
        if(flag == 1){
            Toast.makeText(mContext, "绑定", Toast.LENGTH_SHORT).show();
            btn.setBackgroundResource(R.drawable.btn_unbind);
            btn.setText(getString(R.string.unbind));
        }else{
            Toast.makeText(mContext, "解绑", Toast.LENGTH_SHORT).show();
            btn.setBackgroundResource(R.drawable.btn_bind);
            btn.setText(getString(R.string.bind));
        }
    }
}
