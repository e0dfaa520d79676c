/*
 * Two-step password change hosted in one container. The current-password fragment is shown first,
 * and a "com.norsavan.app.INPUT_NEW_PASSWORD" string on the EventBus switches to the new-password
 * fragment. currFragType records the visible step, so the back button and the back key return to
 * the first step and close the screen only from there. Bus strings also toggle the progress bar.
 */
package com.norsavan.app.activity;

import android.content.Context;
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
import com.norsavan.app.fragment.InputNewPasswordFragment;
import com.norsavan.app.fragment.ModifyPasswordFragment;

import org.greenrobot.eventbus.Subscribe;

public class ModifyPasswordActivity extends BaseFragmentActivity {

    @InjectView(R.id.title)
    TextView mTitileTv;
    @InjectView(R.id.progressBar)
    ProgressBar mProgressBar;

    private Context mContext;
    public static final int TYPE_CURRENT_PASSWORD = 0;  //当前填写密码的fragment
    public static final int TYPE_NEW_PASSWORD = 1;  //输入新密码fragment
    private int currFragType = TYPE_CURRENT_PASSWORD;  //当前fragment类型

    private ModifyPasswordFragment currPswFrag;
    private InputNewPasswordFragment newPswFrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        ButterKnife.inject(this);
        initView();
    }

    /**
     * 初始化view
     */
    @Override
    public void initView() {
        mContext = this;
        mTitileTv.setText(getString(R.string.modifyPassword));
        mProgressBar.setVisibility(View.GONE);
        setFragment(TYPE_CURRENT_PASSWORD);
    }

    /**
     * Runs for String events posted to the EventBus this activity is registered with; unrecognised
     * strings change nothing.
     */
    @Subscribe
    public void onEventMainThread(String msg) {
        if ("com.norsavan.app.INPUT_NEW_PASSWORD".equals(msg)) {
            setFragment(TYPE_NEW_PASSWORD);
        }
        if ("com.norsavan.app.PROGRESS_BAR_SHOW".equals(msg)) { //进度条显示
            mProgressBar.setVisibility(View.VISIBLE);
        } else if ("com.norsavan.app.PROGRESS_BAR_CLOSE".equals(msg)) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.back_btn)
    public void onClick() {
        if (currFragType == TYPE_NEW_PASSWORD) {
            setFragment(TYPE_CURRENT_PASSWORD);
        } else {
            finish();
        }
    }

    private void setFragment(int type) {
        currFragType = type;
        // The transaction first hides every fragment still referenced and then shows or adds the
        // requested one, so only the requested step is left visible.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        hideFrags(ft);
        switch (type) {
            case TYPE_CURRENT_PASSWORD:
                if (currPswFrag != null) {
                    ft.show(currPswFrag);
                } else {
                    currPswFrag = new ModifyPasswordFragment();
                    ft.add(R.id.fragment_contains, currPswFrag);
                }
                break;

            case TYPE_NEW_PASSWORD:
                // A fresh new-password fragment is added on every switch to this step and replaces
                // the reference, which hideFrags hides on the next switch.
                newPswFrag = new InputNewPasswordFragment();
                ft.add(R.id.fragment_contains, newPswFrag);
                break;
        }
        // Each switch goes on the back stack. commitAllowingStateLoss avoids the exception commit
        // would throw if state was already saved, such as when an event arrives after
        // onSaveInstanceState.
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();

    }
    

    private void hideFrags(FragmentTransaction ft) {
        if (currPswFrag != null)
            ft.hide(currPswFrag);
        if (newPswFrag != null)
            ft.hide(newPswFrag);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first press is handled. Repeat events from a held key (count above
                // zero) fall through to default and go to the superclass.
                if (event.getRepeatCount() == 0) {
                    if (currFragType == TYPE_CURRENT_PASSWORD) {
                        finish();
                    } else {
                        setFragment(TYPE_CURRENT_PASSWORD);
                    }
                    return true;
                }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
