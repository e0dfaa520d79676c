/*
 * Base list adapter that holds a list of items and a row layout id. getView gets a recycled or new
 * ViewHolder for the row, lets the subclass fill it through convert, and returns the holder's
 * view. Subclasses only implement convert, and the item list can be swapped with
 * notifyDataSetChanged(List).
 */
package com.norsavan.app.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器，子类只需实现convert
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    private final int mLayoutId;

    public CommonAdapter(Context context, List<T> mDatas, int layoutId) {
        this.mContext = context;
        this.mDatas = mDatas;
        this.mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T item);

    /**
     * 换成datas（不复制，调用方可以传入原来的同一个列表）并刷新
     */
    public void notifyDataSetChanged(List<T> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }
}
