/*
 * Holds one entry of a date-picker wheel: a year, month and day normalised through a lenient
 * Calendar, plus the weekday and the label shown on the wheel. The year and month constructors
 * chain to the three-argument one, which computes every field and a day label. They then overwrite
 * that label with their own.
 */
package com.norsavan.app.widget.datepicker;

import com.norsavan.app.widget.datepicker.view.MonthPicker;

import java.util.Calendar;

/**
 * 日期选择滚轮的一项：年、月、日、星期，以及滚轮上显示的文字。
 * 月、日超出范围时按日历顺延，例如 2016 年 13 月就是 2017 年 1 月。
 */
public class DateObject {

    private int year;
    private int month;
    private int day;
    private int week;
    private int hour;
    /**
     * The text displayed for this entry on the wheel.
     */
    private String listItem;

    /** 年份项，显示“2016年” */
    public DateObject(int year) {
        this(year, 1, 1);
        // Uses the normalised year, not the argument.
        listItem = this.year + "年";
    }

    /** 月份项，显示“3月” */
    public DateObject(int year, int month) {
        this(year, month, 1);
        listItem = this.month + "月";
    }

    /** 日期项，显示“5日 星期六” */
    public DateObject(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Calendar months count from zero. Overflow rolls over, so (2016, 3, 0) becomes 29
        // February 2016.
        calendar.set(year, month - 1, day);
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH) + 1;
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
        this.week = calendar.get(Calendar.DAY_OF_WEEK);
        // set(year, month, day) leaves the time of day from getInstance, so this is the current
        // hour when the object is created.
        this.hour = calendar.get(Calendar.HOUR_OF_DAY);
        // The weekday text comes from MonthPicker.getDayOfWeekCN.
        listItem = this.day + "日 " + MonthPicker.getDayOfWeekCN(week);
    }

    public int getYear() {
        return year;
    }

    /** 1 到 12 */
    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /** Calendar.DAY_OF_WEEK：1 是星期日，7 是星期六 */
    public int getWeek() {
        return week;
    }

    public int getHour() {
        return hour;
    }

    public String getListItem() {
        return listItem;
    }
}
