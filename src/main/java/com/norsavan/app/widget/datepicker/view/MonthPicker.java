/*
 * Builds one cyclic wheel of twelve DateObject entries, starting at the current month of this
 * year, and reports the selected entry through OnChangeListener. init fills dateList, wraps it in
 * a StringWheelAdapter and registers onMonthChangedListener. When the wheel moves, that listener
 * updates the calendar and calls change(), which looks up the wheel's current index in dateList
 * and passes that entry's year, month, day and week to the registered listener. getDayOfWeekCN is
 * a standalone helper.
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

public class MonthPicker extends LinearLayout {
	private Calendar calendar = Calendar.getInstance();
	private ArrayList<DateObject> dateList;
	private DateObject dateObject;
	private final int MARGIN_RIGHT = 20;
	private DateWheelView monthView;
	
	public MonthPicker(Context context) {
		super(context);
		init(context);
	}
	
	public MonthPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public interface OnChangeListener {
		void onChange(int year, int month, int day, int week);
	}
	
	private void init(Context context){
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so adding 1 gives 1 to 12.
		int month = calendar.get(Calendar.MONTH)+1;
		dateList = new ArrayList<DateObject>();
		
		for (int i = 0; i < 12; i++) {
			// Entry i is built with month+i, so wheel index i maps directly to dateList index i.
			dateObject = new DateObject(year, month+i);
			dateList.add(dateObject);
		}
		monthView = new DateWheelView(context);

		monthView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		monthView.setAdapter(new StringWheelAdapter(dateList, 7));
		monthView.setVisibleItems(7);
		// Cyclic, so scrolling past the twelfth entry wraps back to the first.
		monthView.setCyclic(true);
		monthView.addChangingListener(onMonthChangedListener);
		addView(monthView);
	}
	
	public void setCurrentItem(int index){
		monthView.setCurrentItem(index);
	}
	
	/**
	 * Reads the entry at the wheel's current position and returns its getHour value.
	 */
	public int getCurrentItem(int index){
		int item = monthView.getCurrentItem();
		return dateList.get(item).getHour();
		
	}

	private OnWheelChangedListener onMonthChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(DateWheelView wheel, int oldValue, int newValue) {
			// newValue is the wheel's new index; the calendar date becomes that index plus one.
			calendar.set(Calendar.DATE, newValue + 1);
			change();
		}
	};

	// 星期的中文名称
	public static String getDayOfWeekCN(int day_of_week){
		// Stays null for any input outside 1 to 7.
		String result = null;
		switch(day_of_week){
		case 1:
			result="星期日";
			break;
		case 2:
			result="星期一";
			break;
		case 3:
			result="星期二";
			break;
		case 4:
			result="星期三";
			break;
		case 5:
			result="星期四";
			break;
		case 6:
			result="星期五";
			break;
		case 7:
			result="星期六";
			break;
		}
		return result;
	}

	private OnChangeListener onChangeListener;

	public void setOnChangeListener(OnChangeListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}

	private void change() {
		// With no listener registered, wheel changes are not reported.
		if (onChangeListener != null)
			onChangeListener
					.onChange(dateList.get(monthView.getCurrentItem()).getYear(),
							  dateList.get(monthView.getCurrentItem()).getMonth(),
							  dateList.get(monthView.getCurrentItem()).getDay(),
							  dateList.get(monthView.getCurrentItem()).getWeek());
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
}
