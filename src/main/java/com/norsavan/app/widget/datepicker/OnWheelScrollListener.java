package com.norsavan.app.widget.datepicker;

import com.norsavan.app.widget.datepicker.view.DateWheelView;

/**
 * Wheel scrolled listener interface.
 * <p>
 * The onScrollingStarted() method is called when the wheel view starts scrolling.
 * <p>
 * The onScrollingFinished() method is called when the wheel view finish scrolling.
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingStarted(DateWheelView wheel);

	/**
	 * Callback method to be invoked when scrolling ended.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingFinished(DateWheelView wheel);
}
