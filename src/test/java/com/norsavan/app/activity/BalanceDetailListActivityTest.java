/*
 * Exercises the paged balance-detail list against the stub server: first page load, pull-up for
 * more, pull-down to refresh, and pull-up while faults are injected into the list call. Gestures
 * are synthesized touch events dispatched to the PullToRefreshLayout. Each waitFor idles the main
 * looper until the server reply reaches the list. The asserted counts show pages of ten rows:
 * twelve rows load as ten, then twelve.
 */
package com.norsavan.app.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavan.app.R;
import com.norsavan.app.TestServers;
import com.norsavan.app.third.pulltorefresh.PullToRefreshLayout;
import com.norsavan.app.utils.Retrofit2Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class BalanceDetailListActivityTest {
    static {
        TestServers.start();
    }

    @Test
    public void walletOpensThePagedDetailsThatPullUpExtendsAndPullDownRefreshes() throws Exception {
        // The account is built with eleven amounts and then refunded. The list then holds twelve
        // rows: ten on the first page and two more after a pull-up.
        String userId = WalletUser.login(1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1);
        Retrofit2Util.getService().refund(userId).execute().body().close();
        ActivityController<WalletActivity> wallet = Robolectric.buildActivity(WalletActivity.class).setup();
        wallet.get().findViewById(R.id.balance_detail).performClick();
        Intent intent = shadowOf(wallet.get()).getNextStartedActivity();
        ActivityController<BalanceDetailListActivity> controller = Robolectric.buildActivity(BalanceDetailListActivity.class, intent).setup();
        BalanceDetailListActivity activity = controller.get();
        final ListView list = activity.findViewById(R.id.list_view);
        PullToRefreshLayout refresh = activity.findViewById(R.id.refresh_view);

        TestServers.waitFor(() -> list.getCount() == 10);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        // The refund row comes first and a recharge row second; the negative fee and the positive
        // fee are each checked for their own text color.
        assertFee(list, 0, "-11.00", 0xffFFB401);
        assertFee(list, 1, "+1.00", 0xff17B4A3);

        // Moves the list to its last row so that the upward drag acts as a pull-up for the next
        // page; later the list is moved to row 0 before the downward drag.
        list.setSelection(9);
        idleMainLooper();
        pull(refresh, -300);
        TestServers.waitFor(() -> list.getCount() == 12);
        // Runs tasks queued up to one second ahead, so delayed work left by the pull-up finishes
        // before the refresh gesture.
        idleMainLooper(1, TimeUnit.SECONDS);

        WalletUser.recharge(userId, 5);
        list.setSelection(0);
        idleMainLooper();
        pull(refresh, 300);
        // A pull-down reloads from the first page: the count drops back to ten, and the new
        // recharge of 5 sits on top as +5.00.
        TestServers.waitFor(() -> list.getCount() == 10 && feeOf(list, 0).getText().toString().equals("+5.00"));
        controller.pause().stop().destroy();
        wallet.pause().stop().destroy();
    }

    @Test
    public void pullingUpAShortListLeavesItFreeToRefresh() throws Exception {
        // One row is less than a page, so the pull-up finds nothing more to load. The pull-down
        // after a recharge must still run and show two rows.
        String userId = WalletUser.login(8);
        ActivityController<BalanceDetailListActivity> controller = Robolectric.buildActivity(BalanceDetailListActivity.class).setup();
        final ListView list = controller.get().findViewById(R.id.list_view);
        PullToRefreshLayout refresh = controller.get().findViewById(R.id.refresh_view);
        TestServers.waitFor(() -> list.getCount() == 1);

        pull(refresh, -300);
        WalletUser.recharge(userId, 2);
        pull(refresh, 300);
        TestServers.waitFor(() -> list.getCount() == 2);
        controller.pause().stop().destroy();
    }

    @Test
    public void aFailedPullUpEndsItsIndicatorAndTheNextAsksForTheSamePage() throws Exception {
        WalletUser.login(1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1);
        ActivityController<BalanceDetailListActivity> controller = Robolectric.buildActivity(BalanceDetailListActivity.class).setup();
        final ListView list = controller.get().findViewById(R.id.list_view);
        PullToRefreshLayout refresh = controller.get().findViewById(R.id.refresh_view);
        TextView footer = (TextView) refresh.getChildAt(1); // the pull-up tip: "加载成功" once its indicator ends
        TestServers.waitFor(() -> list.getCount() == 10);
        list.setSelection(9);
        idleMainLooper();

        // Both failing pull-ups must end their indicator. The pull-up made after the faults are
        // cleared still reaches twelve rows, showing the failed attempts did not move the page on.
        pullUpThroughFaults(refresh, footer, "balanceDetailList.action");
        pull(refresh, -300);
        TestServers.waitFor(() -> list.getCount() == 12);
        controller.pause().stop().destroy();
    }

    private static TextView feeOf(ListView list, int position) {
        return list.getAdapter().getView(position, null, list).findViewById(R.id.tv_trade_fee);
    }

    private static void assertFee(ListView list, int position, String text, int color) {
        TextView fee = feeOf(list, position);
        assertEquals(text, fee.getText().toString());
        assertEquals(color, fee.getCurrentTextColor());
    }

    /** Pulls up once while path answers an error reply and once while it cuts the connection; each pull's indicator ends. */
    static void pullUpThroughFaults(View refresh, TextView footer, String path) {
        // A value of 500 makes the path answer with an error reply, and 0 makes it cut the
        // connection. The finally block removes the fault even when the wait times out, so later
        // requests to the path succeed.
        for (int fault : new int[]{500, 0}) {
            TestServers.start().state().faults.put(path, fault);
            try {
                pull(refresh, -300);
                TestServers.waitFor(() -> footer.getText().toString().equals("加载成功"));
            } finally {
                TestServers.start().state().faults.remove(path);
            }
        }
    }

    /** A finger drag of dy pixels over the list (positive: down) and release. */
    static void pull(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        // For dy = -300 the finger goes down at y 400, moves to 325 and then to 100, and lifts at
        // 100. The quarter-way move gives the layout an intermediate step before the full
        // distance.
        float y = dy > 0 ? 100 : 400;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, y + dy / 4, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, y + dy, 0));
    }
}
