/*
 * Shows a fixed list of common questions read from the common_problems string array, rendered by
 * ProblemsAdapter with list_item_problem rows, and back_btn closes the screen. Nothing is loaded
 * from the network, so the list changes only with the app's resources.
 */
package com.norsavan.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.norsavan.app.R;
import com.norsavan.app.adapter.ProblemsAdapter;
import com.norsavan.app.base.BaseActivity;

import java.util.Arrays;

/**
 * 客服：常见问题列表
 */
public class CustomerServiceActivity extends BaseActivity {

    @InjectView(R.id.title)
    TextView mTitle;
    @InjectView(R.id.list_view)
    ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);
        ButterKnife.inject(this);
        initView();
    }

    @Override
    public void initView() {
        mTitle.setText(getString(R.string.customer_service));
        // Arrays.asList gives a fixed-size list backed by the array, so the adapter's list cannot
        // grow or shrink.
        mListView.setAdapter(new ProblemsAdapter(this,
                Arrays.asList(getResources().getStringArray(R.array.common_problems)), R.layout.list_item_problem));
    }

    @Override
    @OnClick(R.id.back_btn)
    public void onClick(View view) {
        finish();
    }
}
