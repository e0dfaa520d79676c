/*
 * Draws a vertical list of text items centered on the current one and moves it by drags, flings
 * and a snap-back animation. Item text, count and color come from overridable hooks backed by an
 * ArrayWheelAdapter, so subclasses can supply their own data. currentItem and scrollingOffset
 * together hold the position. Touch moves and Scroller steps go through doScroll, which turns
 * whole rows of offset into item changes and notifies listeners, and justify animates what is left
 * back to zero.
 */
package com.norsavan.app.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.norsavan.app.widget.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：上下拖动或快速滑动，停下时对齐到最近的一项，中间一项为当前项。
 */
public class WheelView extends View {

    private static final int DEFAULT_TEXT_COLOR = 0xFF333333;
    private static final int JUSTIFY_DURATION = 300;

    private ArrayWheelAdapter<?> adapter;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private int visibleItems = 5;
    private boolean cyclic;
    private int currentItem;
    /** 当前项离中线的像素偏移，正数表示内容向下移动 */
    private int scrollingOffset;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final int itemHeight;
    private final Scroller scroller;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private float lastTouchY;
    private int lastScrollY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFDDDDDD);
        // Each row is twice the text size high, e.g. 54 px text gives 108 px rows; drawing and
        // scrolling both work in these rows.
        itemHeight = (int) (textPaint.getTextSize() * 2);
        scroller = new Scroller(context);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        itemsChanged();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 选中某一项；循环滚轮按项数取模，否则限制在首尾之间
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // With 31 items, cyclic maps -1 to 30 and 31 to 0, while non-cyclic clamps -1 to 0 and 40
        // to 30.
        index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(count - 1, index));
        scroller.forceFinished(true);
        scrollingOffset = 0;
        invalidate();
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, index);
        }
    }

    /** 数据换了之后调用 */
    protected void itemsChanged() {
        // Keeps currentItem inside the new item range; with no items it becomes 0.
        currentItem = Math.max(0, Math.min(getItemsCount() - 1, currentItem));
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    protected int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    protected String getItemText(int index) {
        return adapter.getItemText(index);
    }

    protected int getTextColor() {
        return adapter == null ? DEFAULT_TEXT_COLOR : adapter.getTextColor();
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width fits the widest item text plus one row height as margin. Height is one row per
        // visible item, e.g. 7 rows of 108 px ask for 756 px.
        float textWidth = 0;
        for (int i = 0; i < getItemsCount(); i++) {
            textWidth = Math.max(textWidth, textPaint.measureText(getItemText(i)));
        }
        setMeasuredDimension(resolveSize((int) textWidth + itemHeight, widthMeasureSpec),
                resolveSize(itemHeight * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // ascent is negative, so this offset puts the middle of the text on y.
        float baseline = -(textPaint.ascent() + textPaint.descent()) / 2;
        // Takes the rows that fit above or below the center plus one, so partly shown rows still
        // appear while scrolling: 756 px and 108 px rows give 4, drawing offsets -4 to 4.
        int half = getHeight() / 2 / itemHeight + 1;
        textPaint.setColor(getTextColor());
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * itemHeight + scrollingOffset;
            // 离中线越远越淡
            textPaint.setAlpha((int) (255 * Math.max(0.2f, 1 - Math.abs(y - centerY) / centerY)));
            canvas.drawText(getItemText(index), centerX, y + baseline, textPaint);
        }
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastTouchY = event.getY();
                // Keeps the parent from taking over the gesture once a touch starts here.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Only whole pixels are scrolled. Adding delta, instead of resetting lastTouchY to
                // the touch point, keeps the fractional remainder for the next move.
                int delta = (int) (event.getY() - lastTouchY);
                if (delta != 0) {
                    lastTouchY += delta;
                    doScroll(delta);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 1000 gives pixels per second, the unit of the system's minimum fling speed.
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > minFlingVelocity) {
                    // The fling starts at 0, and computeScroll passes the change of its current y
                    // since lastScrollY to doScroll. The wide bounds leave the ends of the list to
                    // doScroll.
                    lastScrollY = 0;
                    scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    invalidate();
                } else {
                    justify();
                }
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // Runs while a fling or a snap is in progress. When a fling ends, justify starts the snap;
        // when a snap ends, justify starts another only if some offset is left.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            doScroll(y - lastScrollY);
            lastScrollY = y;
            if (scroller.isFinished()) {
                justify();
            } else {
                invalidate();
            }
        }
    }

    /**
     * 内容移动 delta 像素；偏移超过半项时换到相邻项
     */
    private void doScroll(int delta) {
        int count = getItemsCount();
        scrollingOffset += delta;
        // With 108 px rows, offset 0 and delta 60, the offset becomes 60 and rounds to 1 step. The
        // item moves to currentItem - 1 and the offset drops to -48, so dragging down selects the
        // previous item.
        int steps = Math.round((float) scrollingOffset / itemHeight);
        int item = currentItem - steps;
        if (cyclic) {
            item = (item % count + count) % count;
        } else if (item < 0 || item >= count) {
            // 到头了：停在首项或末项，最多拉出半项
            item = Math.max(0, Math.min(count - 1, item));
            // steps shrinks to the rows the clamped item really moved, so the leftover offset is
            // then held to half a row, and any running fling stops at the first or last item.
            steps = currentItem - item;
            scroller.forceFinished(true);
        }
        scrollingOffset -= steps * itemHeight;
        // Limits the offset to half a row each way, -54 to 54 for 108 px rows.
        scrollingOffset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, scrollingOffset));
        if (item != currentItem) {
            int old = currentItem;
            currentItem = item;
            notifyChangingListeners(old, item);
        }
        invalidate();
    }

    /** 滚回中线，对齐当前项 */
    private void justify() {
        if (scrollingOffset != 0) {
            lastScrollY = 0;
            // Animates a move of -scrollingOffset over 300 ms. computeScroll feeds its steps
            // through doScroll, which brings the current item back onto the center line.
            scroller.startScroll(0, 0, 0, -scrollingOffset, JUSTIFY_DURATION);
            invalidate();
        }
    }
}
