/*
 * Offers the current year and the 20 before it on a non-cyclic wheel and reports the selected
 * entry to an OnChangeListener. init builds the list oldest first, sets the adapter and selects
 * the last entry before it subscribes to the wheel, so this first selection reports nothing. Later
 * wheel changes call change(), which reads the DateObject at the current index.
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
 * 年份选择：今年及之前的 20 年，初始选中今年。
 */
public class YearPicker extends LinearLayout {
    private static final int YEAR_COUNT = 21;
    private ArrayList<DateObject> dateList;
    private DateWheelView yearView;
    private OnChangeListener onChangeListener;

    public YearPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public interface OnChangeListener {
        void onChange(int year, int month, int day, int day_of_week);
    }

    private void init(Context context) {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        dateList = new ArrayList<DateObject>();
        // i runs from 20 down to 0, so if the current year is Y the list goes from Y - 20 at index
        // 0 to Y at index 20.
        for (int i = YEAR_COUNT - 1; i >= 0; i--) {
            dateList.add(new DateObject(year - i));
        }
        yearView = new DateWheelView(context);
        yearView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        yearView.setAdapter(new StringWheelAdapter(dateList, 5));
        yearView.setVisibleItems(7);
        yearView.setCurrentItem(dateList.size() - 1);
        yearView.addChangingListener(onYearChangedListener);
        addView(yearView);
    }

    private OnWheelChangedListener onYearChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(DateWheelView wheel, int oldValue, int newValue) {
            change();
        }
    };

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    /**
     * Does nothing until setOnChangeListener has been called.
     */
    private void change() {
        if (onChangeListener != null) {
            DateObject date = dateList.get(yearView.getCurrentItem());
            onChangeListener.onChange(date.getYear(), date.getMonth(), date.getDay(), date.getWeek());
        }
    }
}
