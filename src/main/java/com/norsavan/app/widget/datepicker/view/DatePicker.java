/*
 * Shows the days of one month on a single cyclic wheel with seven visible rows and reports the
 * selected day to an OnChangeListener. init builds the wheel, subscribes to its changes and loads
 * the current month. setDateList rebuilds the day list and the adapter for another month and picks
 * a day. Every wheel change, and also a reload that leaves the index where it was, goes through
 * change(), which reads the DateObject at the wheel's current index.
 */
package com.norsavan.app.widget.datepicker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.norsavan.app.widget.datepicker.DateObject;
import com.norsavan.app.widget.datepicker.OnWheelChangedListener;
import com.norsavan.app.widget.datepicker.StringWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 日期选择：某年某月的每一天，初始为本月并选中今天。
 */
public class DatePicker extends LinearLayout {
    private ArrayList<DateObject> dateList;
    private DateWheelView dayView;
    private OnChangeListener onChangeListener;

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public interface OnChangeListener {
        void onChange(int year, int month, int day, int day_of_week);
    }

    private void init(Context context) {
        Calendar calendar = Calendar.getInstance();
        dayView = new DateWheelView(context);
        dayView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        dayView.setVisibleItems(7);
        dayView.setCyclic(true);
        dayView.addChangingListener(onDaysChangedListener);
        addView(dayView);
        setDateList(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 换成 year 年 month 月（1 到 12）的日期，选中第 day 天（超过当月天数时选最后一天），并通知监听器
     */
    public void setDateList(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Calendar months count from 0, hence month - 1. Day 1 keeps the date inside that month,
        // so getActualMaximum gives its length, e.g. 29 for February in a leap year.
        calendar.set(year, month - 1, 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        dateList = new ArrayList<DateObject>();
        for (int i = 1; i <= days; i++) {
            dateList.add(new DateObject(year, month, i));
        }
        dayView.setAdapter(new StringWheelAdapter(dateList, 7));
        // A day past the month's end selects the last day: day 31 in a 30-day month gives index
        // 29.
        int index = Math.min(day, days) - 1;
        // setCurrentItem notifies only when the index changes, so an equal index calls change()
        // directly and the listener still hears about the new month.
        if (index == dayView.getCurrentItem()) {
            change();
        } else {
            dayView.setCurrentItem(index);
        }
    }

    public void setCurrentItem(int index) {
        dayView.setCurrentItem(index);
    }

    private OnWheelChangedListener onDaysChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(DateWheelView wheel, int oldValue, int newValue) {
            change();
        }
    };

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    private void change() {
        if (onChangeListener != null) {
            DateObject date = dateList.get(dayView.getCurrentItem());
            onChangeListener.onChange(date.getYear(), date.getMonth(), date.getDay(), date.getWeek());
        }
    }
}
