/*
 * Provides a base fragment that is its own click listener; onClick does nothing unless a subclass
 * overrides it.
 */
package com.norsavan.app.base;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * fragment基类。不注册EventBus：需要事件的子类自己注册。
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    @Override
    public void onClick(View view) {
    }
}
