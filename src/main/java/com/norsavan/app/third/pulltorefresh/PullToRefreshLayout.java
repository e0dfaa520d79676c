/*
 * Works as a three-state machine. INIT accepts drags, while REFRESHING and LOADING ignore them
 * until the matching finish call returns the layout to INIT. onInterceptTouchEvent takes over a
 * vertical drag only when the list cannot scroll any further that way. onTouchEvent then turns
 * finger movement into mPullDistance and scrolls the whole container, whose head and foot tips sit
 * just outside its bounds. The settling animations run through a Scroller that is driven from
 * computeScroll.
 */
package com.norsavan.app.third.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的容器，包住布局里的列表（ListView）。
 * 列表在顶部时下拉，松手超过提示栏高度就调用 onRefresh；列表在底部时上拉则调用 onLoadMore。
 * 提示栏停在原处，直到调用方用 refreshFinish / loadmoreFinish 结束。
 */
public class PullToRefreshLayout extends RelativeLayout {

    private static final int INIT = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private int state = INIT;
    private OnRefreshListener mListener;
    private TextView mHeadView;
    private TextView mFootView;
    private View mListView;
    private final int mTipHeight;
    private final int mTouchSlop;
    private final Scroller mScroller;
    private float mDownY;
    private float mLastY;
    /** 拉动的距离，正数为下拉，负数为上拉 */
    private float mPullDistance;

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 50dp converted to pixels. It is both the height of each tip and the pull distance that
        // triggers an action.
        mTipHeight = (int) (50 * getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context);
        // Both tips are added as children during construction, before the inflated children, so
        // they come first in child order.
        mHeadView = createTip(context);
        mFootView = createTip(context);
    }

    private TextView createTip(Context context) {
        TextView tip = new TextView(context);
        tip.setGravity(Gravity.CENTER);
        tip.setTextColor(0xFF999999);
        addView(tip, new LayoutParams(LayoutParams.MATCH_PARENT, mTipHeight));
        return tip;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /** 结束刷新，result 为 0 表示成功 */
    public void refreshFinish(int result) {
        // Ignored unless a refresh is running, so a late or repeated call cannot cancel a
        // load-more.
        if (state == REFRESHING) {
            mHeadView.setText(result == 0 ? "刷新成功" : "刷新失败");
            state = INIT;
            smoothScrollTo(0);
        }
    }

    /** 结束加载，result 为 0 表示成功 */
    public void loadmoreFinish(int result) {
        if (state == LOADING) {
            mFootView.setText(result == 0 ? "加载成功" : "加载失败");
            state = INIT;
            smoothScrollTo(0);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Keeps the last AbsListView child. Without one, canListScroll is always false, so every
        // drag past the slop is intercepted.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AbsListView) {
                mListView = getChildAt(i);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // 提示栏放在可见区域之外，拉动时滚动整个容器露出它们
        mHeadView.layout(0, -mTipHeight, r - l, 0);
        // Example: in a layout 800px tall, the foot tip spans 800 to 800+mTipHeight and comes into
        // view when scrollY goes positive.
        mFootView.layout(0, b - t, r - l, b - t + mTipHeight);
    }

    private boolean canListScroll(int direction) {
        return mListView != null && mListView.canScrollVertically(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the down point, not from the previous move, so the slop test
                // applies to total travel.
                float dy = event.getY() - mDownY;
                // Example with a slop of 8: a 10px downward drag is taken over only if the list is
                // already at its top, meaning it cannot scroll by -1.
                if (state == INIT && ((dy > mTouchSlop && !canListScroll(-1))
                        || (dy < -mTouchSlop && !canListScroll(1)))) {
                    // The pull baseline is reset here because onTouchEvent never receives the
                    // ACTION_DOWN for an intercepted gesture.
                    mLastY = event.getY();
                    mPullDistance = 0;
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                mPullDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // While refreshing or loading, moves are ignored and the tip stays parked where it
                // is.
                if (state != INIT) {
                    break;
                }
                // 拉动的距离只算手指移动的一半，拉起来有阻力
                mPullDistance += (event.getY() - mLastY) / 2;
                mLastY = event.getY();
                // If the list could scroll again in the direction of the pull, the pull drops to
                // zero and the layout returns to rest.
                if ((mPullDistance > 0 && canListScroll(-1)) || (mPullDistance < 0 && canListScroll(1))) {
                    mPullDistance = 0;
                }
                // The scroll offset is the negated pull: pulling down 60px gives a scrollY of -60,
                // which exposes 60px of the head tip.
                scrollTo(0, (int) -mPullDistance);
                if (mPullDistance > 0) {
                    mHeadView.setText(mPullDistance >= mTipHeight ? "释放立即刷新" : "下拉刷新");
                } else if (mPullDistance < 0) {
                    mFootView.setText(-mPullDistance >= mTipHeight ? "释放立即加载" : "上拉加载更多");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state != INIT) {
                    break;
                }
                // Checked only on release. A pull of at least the tip height moves to the refresh
                // or load state and parks with the tip fully shown; anything shorter slides back
                // to 0.
                if (mPullDistance >= mTipHeight) {
                    state = REFRESHING;
                    mHeadView.setText("正在刷新...");
                    // A scrollY of -mTipHeight keeps exactly the head tip visible while the
                    // listener works.
                    smoothScrollTo(-mTipHeight);
                    // The listener is notified after the state has changed, so it may call
                    // refreshFinish synchronously and the call is still honoured.
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else if (-mPullDistance >= mTipHeight) {
                    state = LOADING;
                    mFootView.setText("正在加载...");
                    smoothScrollTo(mTipHeight);
                    if (mListener != null) {
                        mListener.onLoadMore(this);
                    }
                } else {
                    smoothScrollTo(0);
                }
                mPullDistance = 0;
                break;
        }
        return true;
    }

    private void smoothScrollTo(int y) {
        // Animates from the current offset over 300ms. computeScroll then applies each step during
        // drawing until the Scroller finishes.
        mScroller.startScroll(0, getScrollY(), 0, y - getScrollY(), 300);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // invalidate requests the next frame, which calls computeScroll again.
            scrollTo(0, mScroller.getCurrY());
            invalidate();
        }
    }
}
