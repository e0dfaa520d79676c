/*
 * Binds each home-menu entry to a cell, using its icon drawable as the image background and its
 * label string resource as the text.
 */
package com.norsavan.app.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavan.app.R;
import com.norsavan.app.adapter.base.CommonAdapter;
import com.norsavan.app.adapter.base.ViewHolder;
import com.norsavan.app.entity.Menu;

import java.util.List;

/**
 * 主页菜单适配器
 */

public class MenuAdapter extends CommonAdapter<Menu> {
    private final static String TAG = "MenuAdapter";
    public MenuAdapter(Context context, List<Menu> mDatas, int mLayoutId) {
        super(context, mDatas, mLayoutId);
    }

    @Override
    public void convert(ViewHolder holder, Menu item) {
        ImageView mMenuIcon = holder.getView(R.id.menu_icon);
        mMenuIcon.setBackgroundResource(item.icon);

        TextView mMenuLabel = holder.getView(R.id.menu_label);
        // item.label is a string resource id that is resolved through the adapter's context, so
        // getString throws if the id names no existing resource.
        mMenuLabel.setText(mContext.getString(item.label));
    }
}
