/*
 * Supplies a WheelView with an item count from the array length, each element's toString() as its
 * text, and a text color that starts as dark gray and can be changed.
 */
package com.norsavan.app.widget.wheel.adapters;

import android.content.Context;

/**
 * 以数组为数据的滚轮适配器，显示每项的 toString()。
 */
public class ArrayWheelAdapter<T> {

    private T[] items;
    private int textColor = 0xFF333333;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getItemsCount() {
        return items.length;
    }

    public String getItemText(int index) {
        return items[index].toString();
    }
}
