/*
 * Hosts a two-step password reset in one container: a code-request fragment and a reset fragment.
 * currFragType records which step is showing. setFragment hides both held fragments, then shows or
 * adds the requested one and commits. Steps change through event-bus Intents, whose action picks a
 * step or toggles the progress bar. The back button and back key both return from the reset step
 * to the code step, or close the screen from the code step.
 */
package com.norsavan.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.norsavan.app.R;
import com.norsavan.app.base.BaseFragmentActivity;
import com.norsavan.app.fragment.GetCodeFragment;
import com.norsavan.app.fragment.ResetPasswordFragment;

import org.greenrobot.eventbus.Subscribe;

public class ForgotPasswordActivity extends BaseFragmentActivity {

    private static final String TAG = "ForgotPasswordActivity";

    public static final int TYPE_GET_CODE = 0;
    public static final int TYPE_RESET_PSW = 1;
    /**
     * Starts at the code step in every new instance. Both back handlers branch on it.
     */
    private int currFragType = TYPE_GET_CODE;//当前的
    /**
     * Holds the number from the last reset event. setFragment copies it into each new reset
     * fragment's arguments.
     */
    private String mobile;

    private GetCodeFragment mGetCodeFrag;
    private ResetPasswordFragment mResetPswFrag;

    @InjectView(R.id.title)
    TextView mTitileTv;
    @InjectView(R.id.progressBar)
    ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        ButterKnife.inject(this);
        initView();
    }

    @Override
    public void initView() {
        mTitileTv.setText(getString(R.string.resetPassword));
        mProgressBar.setVisibility(View.GONE);
        // After a recreation the fragment manager has restored the steps it held; reuse them.
        mGetCodeFrag = (GetCodeFragment) getSupportFragmentManager().findFragmentByTag("getCode");
        mResetPswFrag = (ResetPasswordFragment) getSupportFragmentManager().findFragmentByTag("resetPsw");
        // currFragType is TYPE_GET_CODE here, so the screen always opens on the code step, reusing
        // a restored fragment if one was found.
        setFragment(currFragType);
    }

    /**
     * 方法名：onEventMainThread()
     * 功能：事件的订阅者
     * 参数：[intent]
     * 返回值：void
     */
    @Subscribe
    public void onEventMainThread(Intent intent) {
        // The action matches at most one of the four strings. Each Intent therefore either
        // switches step or toggles the bar, never both.
        if ("com.norsavan.app.RESET_PASSWORD".equals(intent.getAction())) {
            // mobile must be set before setFragment, because setFragment reads it into the new
            // fragment's bundle.
            mobile = intent.getStringExtra("mobile");
            setFragment(TYPE_RESET_PSW);
        } else if ("com.norsavan.app.GET_CODE".equals(intent.getAction())) {
            setFragment(TYPE_GET_CODE);
        }
        if ("com.norsavan.app.PROGRESS_BAR_SHOW".equals(intent.getAction())) {
            mProgressBar.setVisibility(View.VISIBLE);//progressBar可见
        } else if ("com.norsavan.app.PROGRESS_BAR_CLOSE".equals(intent.getAction())) {
            mProgressBar.setVisibility(View.GONE);//progressBar不可见
        }
    }

    @OnClick(R.id.back_btn)
    public void onClick() {
        if (currFragType == TYPE_RESET_PSW) {
            setFragment(TYPE_GET_CODE);
        } else {
            finish();
        }
    }

    /**
     * 设置 fragment的方法，frag的显示和隐藏
     */
    private void setFragment(int flag) {
        // Recorded first so the back handlers see the new step.
        currFragType = flag;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Hiding both held fragments first leaves only the requested one visible after the commit.
        hideFrags(ft);
        switch (flag) {
            case TYPE_GET_CODE://切换到 获取验证码 界面
                if (mGetCodeFrag != null) {
                    ft.show(mGetCodeFrag);
                } else {
                    mGetCodeFrag = new GetCodeFragment();
                    ft.add(R.id.fragment_contains, mGetCodeFrag, "getCode");
                }
                break;
            case TYPE_RESET_PSW://切换到重置密码界面
                // A fresh reset fragment is built on each switch so it carries the current mobile.
                // The previous instance was only hidden above.
                mResetPswFrag = new ResetPasswordFragment();
                Bundle bundle = new Bundle();
                bundle.putString("mobile", mobile);
                mResetPswFrag.setArguments(bundle);
                ft.add(R.id.fragment_contains, mResetPswFrag, "resetPsw");
                break;
        }
        //设置 模拟器 回退操作设置到 当前fragment
        ft.addToBackStack(null);
        // Commits even after the activity state has been saved, at the cost that such a change may
        // not survive a restore.
        ft.commitAllowingStateLoss();//提交 fragment操作
    }

    /**
     * 遍历这个frag并将其隐藏
     */
    private void hideFrags(FragmentTransaction ft) {
        if (mGetCodeFrag != null) {
            ft.hide(mGetCodeFrag);
        }
        if (mResetPswFrag != null) {
            ft.hide(mResetPswFrag);
        }
    }

    /**
     * 方法名：onKeyDown()
     * 功能：模拟器的按键监听
     * 参数：[keyCode, event]
     * 返回值：boolean
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //KeyEvent.KEYCODE_BACK == keyCode == 4
        boolean flag = false;
        // A repeat count of 0 limits this to the first key-down of a press, so holding back does
        // not trigger it repeatedly.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (currFragType == TYPE_GET_CODE) {
                finish();
            } else {
                setFragment(TYPE_GET_CODE);
            }
            // Returning true consumes the key, so the default back handling does not also run.
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;

    }

}
