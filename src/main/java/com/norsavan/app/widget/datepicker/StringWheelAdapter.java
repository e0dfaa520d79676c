/*
 * Serves a date wheel from a DateObject list: the list size is the item count, and each item's
 * getListItem() text is cut to maxLength characters, so 10 characters with maxLength 7 give the
 * first 7.
 */
package com.norsavan.app.widget.datepicker;

import java.util.ArrayList;

/**
 * 日期滚轮的适配器：每项显示 DateObject 的文字，最多 maxLength 个字符。
 */
public class StringWheelAdapter {

    private ArrayList<DateObject> list;
    private int maxLength;

    public StringWheelAdapter(ArrayList<DateObject> list, int maxLength) {
        this.list = list;
        this.maxLength = maxLength;
    }

    public int getItemsCount() {
        return list.size();
    }

    public String getItem(int index) {
        String text = list.get(index).getListItem();
        return text.length() > maxLength ? text.substring(0, maxLength) : text;
    }
}
