/*
 * Tests reserving a pile, from the reserve button on the station screen through
 * ChooseChargingTypeActivity and its confirmation dialog to MyReservationActivity, along with the
 * cases that refuse or fail. setUp logs in with a balance of 200. tearDown clears faults, destroys
 * every screen in screens, unbinds and restores the balance. It also sends a frame to pile if a
 * test reserved one.
 */
package com.norsavan.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.norsavan.app.ChargingFixture;
import com.norsavan.app.R;
import com.norsavan.app.TestServers;
import com.norsavan.app.cache.UserCache;
import com.norsavan.app.common.AppUtil;
import com.norsavan.app.common.LoginHepler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class ChooseChargingTypeActivityTest {
    static {
        TestServers.start();
    }

    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * The pile code a reservation landed on; only the successful-reservation test sets it, and
     * tearDown sends that pile a frame.
     */
    private String pile;

    @Before
    public void setUp() throws Exception {
        ChargingFixture.login();
        ChargingFixture.setBalance(200);
    }

    @After
    public void tearDown() throws Exception {
        TestServers.start().state().faults.clear();
        for (ActivityController<?> c : screens) c.pause().stop().destroy();
        ChargingFixture.unbindAll();
        if (pile != null) ChargingFixture.frame(pile, "00000000000011");
        ChargingFixture.setBalance(200);
    }

    private <T extends android.app.Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        screens.add(0, c);
        return c.get();
    }

    /** The station screen as the map popup opens it, loaded, with its reserve button tapped. */
    private ChooseChargingTypeActivity chooserFor(String stationId) {
        ChargingStationDetailActivity detail = open(ChargingStationDetailActivity.class,
                new Intent().putExtra("stationId", stationId));
        TestServers.waitFor(() -> ((TextView) detail.findViewById(R.id.name)).length() > 0);
        detail.findViewById(R.id.reserve_btn).performClick();
        // The chooser is opened from the exact intent the station screen started, so it gets the
        // extras the app put there.
        return open(ChooseChargingTypeActivity.class, shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void reservingAFreeDcPileOpensMyReservation() throws Exception {
        ChargingFixture.Events events = new ChargingFixture.Events();
        screens.add(ChargingFixture.main(false));
        ChooseChargingTypeActivity chooser = chooserFor("2");
        // Station 2 has one free DC pile and one free AC pile.
        assertEquals("空闲 : 1", ((TextView) chooser.findViewById(R.id.tv_count_direct_current)).getText().toString());
        assertEquals("空闲 : 1", ((TextView) chooser.findViewById(R.id.tv_count_alternating_current)).getText().toString());

        chooser.findViewById(R.id.layout_direct_current).performClick();
        chooser.findViewById(R.id.confirm_btn).performClick();
        ChargingFixture.tapDialog("确定");
        // Once the server side has seen the reservation, the pile code is read from the app-side
        // event.
        TestServers.waitFor(() -> events.last("ACTION_RESERVE_SERVER") != null);
        pile = events.last("ACTION_RESERVE_APP").getStringExtra("pileCode");
        assertEquals("440106000200000001", pile);
        TestServers.waitFor(() -> { // the screen's 5 s wait starts when its own subscriber has the reply
            idleMainLooper(100, TimeUnit.MILLISECONDS);
            return ChargingFixture.dialogText().startsWith("预约成功|");
        });
        // The dialog text is its parts joined by bars: title, message, then the button.
        assertEquals("预约成功|成功预约电桩440106000200000001|确定|", ChargingFixture.dialogText());
        ChargingFixture.tapDialog("确定");
        // The reserve flag is saved, and MyReservationActivity starts after the dialog is closed.
        assertTrue(AppUtil.getReserveStatus(chooser));
        assertEquals(MyReservationActivity.class.getName(),
                shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
        events.close();
    }

    @Test
    public void noFreePileOfTheTypeOrNoBalanceStopsTheReservation() throws Exception {
        ChooseChargingTypeActivity chooser = chooserFor("3");
        chooser.findViewById(R.id.layout_direct_current).performClick();
        chooser.findViewById(R.id.confirm_btn).performClick();
        // Station 3 has no free DC pile, so the refusal toast comes at once, before any
        // confirmation dialog.
        assertEquals("暂无充电桩可用", ShadowToast.getTextOfLatestToast());

        // With a zero balance the AC choice passes the pile check but fails the balance check
        // after confirming.
        ChargingFixture.setBalance(0);
        chooser.findViewById(R.id.layout_alternating_current).performClick();
        chooser.findViewById(R.id.confirm_btn).performClick();
        ChargingFixture.tapDialog("确定");
        TestServers.waitFor(() -> ChargingFixture.dialogText().startsWith("账户余额不足，请先充值|"));
        ChargingFixture.tapDialog("前往充值");
        assertEquals(WalletActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
        // Choosing to recharge opens the wallet and finishes the chooser.
        assertTrue(chooser.isFinishing());
    }

    /** A failed balance or reserve request (HTTP error, cut off, or an unknown user) closes the progress dialog. */
    @Test
    public void aFailedBalanceOrReserveRequestClosesTheProgressDialog() throws Exception {
        Map<String, Integer> faults = TestServers.start().state().faults;
        String error = RuntimeEnvironment.getApplication().getString(R.string.error_msg);
        // Each case is a fault key, a status and the expected toast; only a 500 on the reserve
        // request gives the timeout message, and userId is not an action but a marker for the
        // unknown-user case.
        Object[][] cases = {{"getBalance.action", 500, error}, {"getBalance.action", 0, error}, {"reserve.action", 0, error},
                {"reserve.action", 500, "预约超时，请到预约信息栏查看是否预约成功"}, {"userId", 0, error}};
        for (Object[] c : cases) {
            // Cleared at the start of each case so only one fault is active at a time.
            faults.clear();
            ChooseChargingTypeActivity chooser = chooserFor("2");
            if (c[0].equals("userId")) UserCache.updateProperty(chooser, UserCache.USER_ID, "99"); // unknown to the server
            else faults.put((String) c[0], (Integer) c[1]);
            chooser.findViewById(R.id.confirm_btn).performClick();
            ChargingFixture.tapDialog("确定");
            // The progress dialog is the latest dialog shown after confirming; the case passes
            // once it is hidden.
            Dialog progress = ShadowDialog.getLatestDialog();
            TestServers.waitFor(() -> !progress.isShowing());
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void theStationScreenRefusesToReserveWhenLoggedOutChargingOrReserved() throws Exception {
        // The checks are made in turn on one loaded station screen, and each toast is read
        // straight after its tap.
        ChargingStationDetailActivity detail = open(ChargingStationDetailActivity.class, new Intent().putExtra("stationId", "3"));
        TestServers.waitFor(() -> ((TextView) detail.findViewById(R.id.name)).length() > 0);
        AppUtil.setChargingStatus(detail, true);
        detail.findViewById(R.id.reserve_btn).performClick();
        assertEquals("充电时请不要预约", ShadowToast.getTextOfLatestToast());
        AppUtil.setChargingStatus(detail, false);
        AppUtil.setReserveStatus(detail, true);
        detail.findViewById(R.id.reserve_btn).performClick();
        assertEquals("您已经预约了充电桩，请不要多次预约", ShadowToast.getTextOfLatestToast());
        LoginHepler.getInstance(detail).logoutSuccess();
        detail.findViewById(R.id.reserve_btn).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // When logged out, the reserve button also opens LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
