/*
 * Lets a WheelView draw its items from a StringWheelAdapter and keeps a second list of listeners
 * of the date picker's own listener type. The overridden count and text hooks take the place of
 * the base adapter. Each item change reaches the base listeners first and these afterwards.
 */
package com.norsavan.app.widget.datepicker.view;

import android.content.Context;

import com.norsavan.app.widget.datepicker.OnWheelChangedListener;
import com.norsavan.app.widget.datepicker.StringWheelAdapter;
import com.norsavan.app.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 日期选择用的滚轮：数据来自 StringWheelAdapter，改变时通知日期选择器自己的监听器。
 */
public class DateWheelView extends WheelView {

    private StringWheelAdapter adapter;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    public DateWheelView(Context context) {
        super(context);
    }

    public void setAdapter(StringWheelAdapter adapter) {
        this.adapter = adapter;
        itemsChanged();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    @Override
    protected int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected String getItemText(int index) {
        // The base view asks only for indexes below getItemsCount(), and that count is 0 while no
        // adapter is set, so adapter is not null here.
        return adapter.getItem(index);
    }

    @Override
    protected void notifyChangingListeners(int oldValue, int newValue) {
        super.notifyChangingListeners(oldValue, newValue);
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }
}
