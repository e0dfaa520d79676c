/*
 * Callback that WheelView runs with the previous and the new current item index.
 */
package com.norsavan.app.widget.wheel;

/**
 * 滚轮当前项改变的监听：设置新位置或滚动经过时调用。
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
