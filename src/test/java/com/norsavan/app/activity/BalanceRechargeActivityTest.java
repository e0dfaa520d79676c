/*
 * Runs the recharge flow from the wallet against the stub server through both payment routes. An
 * amount is picked in the grid and an order is placed. The outcome set on the payment class for
 * its next call decides whether the screen stays open with a failure toast or closes. WeChat
 * answers through the app's WXPayEntryActivity, which the test builds from the intent the screen
 * started.
 */
package com.norsavan.app.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.norsavan.app.R;
import com.norsavan.app.TestServers;
import com.norsavan.app.wxapi.WXPayEntryActivity;
import com.norsavan.stubserver.StubState;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BalanceRechargeActivityTest {
    static {
        TestServers.start();
    }

    @Test
    public void pickedAmountIsOrderedByWeChatUnpaidStaysThenAlipayPaidCloses() throws Exception {
        String userId = WalletUser.login();
        ActivityController<WalletActivity> wallet = Robolectric.buildActivity(WalletActivity.class).setup();
        wallet.get().findViewById(R.id.recharge).performClick();
        Intent intent = shadowOf(wallet.get()).getNextStartedActivity();
        ActivityController<BalanceRechargeActivity> controller = Robolectric.buildActivity(BalanceRechargeActivity.class, intent).setup();
        BalanceRechargeActivity activity = controller.get();
        View recharge = activity.findViewById(R.id.recharge);
        // Recharge stays disabled until an amount is picked. Picking grid item 3 enables it and
        // turns that cell's amount text white.
        assertFalse(recharge.isEnabled());

        GridView grid = activity.findViewById(R.id.grid_view);
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        assertTrue(recharge.isEnabled());
        TextView amount = grid.getAdapter().getView(3, null, grid).findViewById(R.id.tv_amount);
        assertEquals("100元", amount.getText().toString());
        assertEquals(0xffffffff, amount.getCurrentTextColor());

        // The spinner shows while the order request is out. The test waits for a started activity
        // because the order reply arrives off the main thread; that intent is WeChat's answer.
        recharge.performClick();
        ProgressBar spinner = spinnerOf(activity);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        TestServers.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        payInWeChat(shadowOf(activity).getNextStartedActivity());
        // With no paid flag set, the WeChat payment reports unpaid: a failure toast, the spinner
        // hidden again, and the screen left open for another try.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, spinner.getVisibility());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.layout_alipay).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.icon_weixin_select).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.icon_alipay_select).getVisibility());
        // Only the next Alipay payment is set to report paid, so this time the screen closes with
        // the success toast after the server replies.
        PayTask.setNextPayPaid(true);
        recharge.performClick();
        TestServers.waitFor(activity::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        StubState st = TestServers.start().state();
        // Calling pay on the user's last order must return true. The stored balance is then 10000
        // fen, which is the 100 picked times 100.
        assertTrue(st.pay(st.lastOrder(userId)));
        assertEquals(10000, st.user(userId).getLong("fen"));
        controller.pause().stop().destroy();
        wallet.pause().stop().destroy();
    }

    @Test
    public void alipayUnpaidStaysAndWeChatPaidCloses() throws Exception {
        WalletUser.login();
        ActivityController<BalanceRechargeActivity> controller = Robolectric.buildActivity(BalanceRechargeActivity.class).setup();
        BalanceRechargeActivity activity = controller.get();
        GridView grid = activity.findViewById(R.id.grid_view);
        // Grid item 0 is picked only to enable recharge; its amount is not checked in this test.
        grid.performItemClick(grid.getChildAt(0), 0, 0);

        activity.findViewById(R.id.layout_alipay).performClick();
        activity.findViewById(R.id.recharge).performClick();
        TestServers.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, spinnerOf(activity).getVisibility());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.layout_weixin).performClick();
        // The flag is set before the tap, so the WeChat answer for this order reports paid and the
        // screen finishes.
        WXAPIFactory.setNextPayPaid(true);
        activity.findViewById(R.id.recharge).performClick();
        TestServers.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        payInWeChat(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    /** WeChat hands its answer back through the app's pay entry activity. */
    private static void payInWeChat(Intent answer) {
        // The answer must target WXPayEntryActivity; building that activity with the intent hands
        // the result back the way WeChat would.
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
    }

    private static ProgressBar spinnerOf(BalanceRechargeActivity activity) {
        // Takes the last child of the content frame as the spinner, which assumes the spinner is
        // added on top of the layout.
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (ProgressBar) content.getChildAt(content.getChildCount() - 1);
    }
}
