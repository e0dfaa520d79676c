/*
 * Base class for fragment-hosting activities. On creation it removes the title bar and registers
 * each instance with AppManager and EventBus, and on destroy it removes the instance from both.
 * Its back-key handling matches BaseActivity, but it has no orientation lock, no background timer
 * and no event handling.
 */
package com.norsavan.app.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.norsavan.app.utils.AppManager;

import org.greenrobot.eventbus.EventBus;

/**
 * activity基类
 *
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppManager.getInstance().addActivity(this);
        // No @Subscribe method is declared here, so each subclass must declare one or EventBus
        // register throws.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View view) {
    }

    public abstract void initView();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().finishActivity(this);
        EventBus.getDefault().unregister(this);
    }
}
