/*
 * These tests open the wallet from the drawer and check the balance the server reports, the
 * recharge and detail links, and the refund confirmation with its success and refusal. Each test
 * logs in a new WalletUser, so its balance is only what that test recharged.
 */
package com.norsavan.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavan.app.R;
import com.norsavan.app.TestServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {
    static {
        TestServers.start();
    }

    @Test
    public void drawerRowOpensTheWalletWithTheServersBalanceAndItsPages() throws Exception {
        // Two paid recharges, 20 + 30.5 = 50.5, which the screen shows with two decimals as 50.50.
        WalletUser.login(20, 30.5);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ListView menu = main.get().findViewById(R.id.list_view);
        // Row 1 of the drawer list is the wallet entry.
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(WalletActivity.class.getName(), intent.getComponent().getClassName());

        // The wallet is built from the intent the drawer produced, not a fresh one.
        ActivityController<WalletActivity> controller = Robolectric.buildActivity(WalletActivity.class, intent).setup();
        WalletActivity wallet = controller.get();
        final TextView balance = wallet.findViewById(R.id.balance);
        TestServers.waitFor(() -> "50.50".equals(balance.getText().toString()));

        wallet.findViewById(R.id.recharge).performClick();
        assertEquals(BalanceRechargeActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
        wallet.findViewById(R.id.balance_detail).performClick();
        assertEquals(BalanceDetailListActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());

        refund(wallet);
        TestServers.waitFor(() -> "退款成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful refund returns the whole balance, so the display falls to 0.00 once it
        // reloads.
        TestServers.waitFor(() -> "0.00".equals(balance.getText().toString()));
        controller.pause().stop().destroy();
        main.pause().stop().destroy();
    }

    @Test
    public void refundOfAnEmptyWalletShowsTheServersRefusal() throws Exception {
        // No recharges, so the balance is zero and the server refuses the refund.
        WalletUser.login();
        ActivityController<WalletActivity> controller = Robolectric.buildActivity(WalletActivity.class).setup();
        refund(controller.get());
        TestServers.waitFor(() -> "余额为零，无需退款".equals(ShadowToast.getTextOfLatestToast()));
        controller.pause().stop().destroy();
    }

    /** Taps the refund row and confirms in its dialog. */
    private static void refund(WalletActivity wallet) {
        wallet.findViewById(R.id.refund).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The button is found by the app's confirm string because the dialog's views are searched
        // by text, not id.
        View confirm = find(dialog.getWindow().getDecorView(), wallet.getString(R.string.confirm));
        confirm.performClick();
        // The dialog closes as soon as confirm is tapped, before the server's answer arrives as a
        // toast.
        assertFalse(dialog.isShowing());
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text equals text, or
     * null when none does.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
