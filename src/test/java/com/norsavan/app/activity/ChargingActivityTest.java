/*
 * Exercises charging under Robolectric against the test servers. It covers starting a charge from
 * StartChargeActivity, the live readings on ChargingActivity, stopping and settlement, and the
 * checks that refuse a start. Each test logs in with a balance of 200 and opens an event recorder.
 * tearDown closes the recorder, destroys every screen in screens, unbinds and restores the
 * balance, so the next test starts from the same state. Later screens are opened from the intents
 * the app itself started, found through started.
 */
package com.norsavan.app.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.norsavan.app.ChargingFixture;
import com.norsavan.app.R;
import com.norsavan.app.TestServers;
import com.norsavan.app.cache.ChargingPileCache;
import com.norsavan.app.common.AppUtil;
import com.norsavan.app.entity.ChargingInfo;
import com.norsavan.app.entity.ChargingPile;
import com.norsavan.app.utils.DateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class ChargingActivityTest {
    static {
        TestServers.start();
    }

    /**
     * open puts each screen at the front, so tearDown destroys the most recent first; the main
     * screen that startCharging appends is destroyed last.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private ChargingFixture.Events events;

    @Before
    public void setUp() throws Exception {
        ChargingFixture.login();
        ChargingFixture.setBalance(200);
        events = new ChargingFixture.Events();
    }

    @After
    public void tearDown() throws Exception {
        events.close();
        for (ActivityController<?> c : screens) c.pause().stop().destroy();
        ChargingFixture.unbindAll();
        ChargingFixture.setBalance(200);
    }

    private <T extends android.app.Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        screens.add(0, c);
        return c.get();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The next screen of that class the app started (a pile keeps reporting while screens change). */
    private static Intent started(Class<?> cls) {
        // Drains the queue of started screens and returns the first intent for cls; intents of
        // other classes are consumed and dropped, and an empty queue fails the test.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (cls.getName().equals(i.getComponent().getClassName())) return i;
        }
        throw new AssertionError(cls.getSimpleName() + " not started");
    }

    /** As the scanner leaves it for StartChargeActivity. */
    private static void scanned(String pileId) {
        ChargingPile pile = new ChargingPile();
        pile.id = pileId;
        pile.stationName = "车陂公交总站充电站";
        // Saving the pile to ChargingPileCache is what lets StartChargeActivity read it as the
        // scanned pile.
        ChargingPileCache.savePile(pile, RuntimeEnvironment.getApplication());
    }

    /** From StartChargeActivity (pile checked, start tapped) to the charging screen it opens. */
    private ChargingActivity startCharging(String pileId) throws Exception {
        screens.add(ChargingFixture.main(false));
        scanned(pileId);
        ActivityController<StartChargeActivity> start = Robolectric.buildActivity(StartChargeActivity.class).setup();
        // The start button is tapped only once the pile-status check has reached the server, so
        // the tap follows that check.
        TestServers.waitFor(() -> events.last("CHECK_PILE_STATUS_SERVER") != null);
        start.get().findViewById(R.id.open_charge).performClick();
        TestServers.waitFor(start.get()::isFinishing);
        // StartChargeActivity is not in screens, so it is destroyed here by hand.
        start.pause().stop().destroy();
        return open(ChargingActivity.class, started(ChargingActivity.class));
    }

    @Test
    public void startShowsLiveChargingThenStopSettles() throws Exception {
        ChargingActivity activity = startCharging("440106000200000001");
        // The reading starts at zero; the wait ends at the first report from the pile.
        TestServers.waitFor(() -> !text(activity, R.id.quantity_of_electricity).startsWith("0.0"));
        String kwh = text(activity, R.id.quantity_of_electricity);
        assertTrue(kwh, kwh.matches("\\d+\\.00 KWH"));
        double energy = Double.parseDouble(kwh.replace(" KWH", ""));
        // The test expects twice the energy as the fee; for example a reading of 3.00 KWH must
        // show 6.00¥.
        assertEquals(String.format("%.2f¥", energy * 2), text(activity, R.id.sum_of_consumption));
        // Moving the main looper on three seconds ticks the duration to 00:00:03, and the
        // settlement must carry that same value.
        idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("00:00:03", text(activity, R.id.charging_duration));

        activity.findViewById(R.id.stop_charge).performClick();
        ChargingFixture.tapDialog("确定");
        TestServers.waitFor(activity::isFinishing);
        SettlementOfChargingActivity settlement = open(SettlementOfChargingActivity.class, started(SettlementOfChargingActivity.class));
        assertEquals("00:00:03", text(settlement, R.id.tv_charging_duration));
        assertTrue(text(settlement, R.id.tv_amount_consumption).matches("\\d+\\.\\d\\d¥"));
        assertTrue(text(settlement, R.id.tv_electricity).matches("\\d+\\.00 KWH"));
        // After settlement the saved charging flag is cleared.
        assertFalse(AppUtil.getChargingStatus(settlement));
    }

    @Test
    public void startWantsANetworkNoLiveReservationAndABalance() throws Exception {
        // A zero balance lets the last case below get past the network and reservation checks and
        // stop at the balance prompt.
        ChargingFixture.setBalance(0);
        scanned("440106000200000001");
        StartChargeActivity start = open(StartChargeActivity.class, null);
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) start.getSystemService(Context.CONNECTIVITY_SERVICE));
        // The live network is kept so it can be restored after the offline case.
        NetworkInfo up = start.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        // With no active network the start button refuses at once with a toast.
        network.setActiveNetworkInfo(null);
        start.findViewById(R.id.open_charge).performClick();
        assertEquals("未开启网络或者网络不可用", ShadowToast.getTextOfLatestToast());
        network.setActiveNetworkInfo(up);

        AppUtil.setReserveStatus(start, true);
        // A reservation ending 600000 ms (ten minutes) from now is still live, so starting is
        // refused and MyReservationActivity is opened.
        AppUtil.setReserveEndTime(start, DateUtil.date2Str(new Date(System.currentTimeMillis() + 600000), "yyyy-MM-dd HH:mm:ss"));
        start.findViewById(R.id.open_charge).performClick();
        assertEquals("请先取消预约再开启充电", ShadowToast.getTextOfLatestToast());
        started(MyReservationActivity.class);

        // An end time one second in the past marks the reservation as expired: the tap clears the
        // reserve flag and goes on to the balance check.
        AppUtil.setReserveEndTime(start, DateUtil.date2Str(new Date(System.currentTimeMillis() - 1000), "yyyy-MM-dd HH:mm:ss"));
        start.findViewById(R.id.open_charge).performClick();
        assertFalse(AppUtil.getReserveStatus(start));
        TestServers.waitFor(() -> ChargingFixture.dialogText().startsWith("账户余额不足，请先充值|"));
        ChargingFixture.tapDialog("前往充值");
        started(WalletActivity.class);
        // Choosing to recharge opens the wallet and finishes the start screen.
        assertTrue(start.isFinishing());
    }

    /** 40 fen a period on this pile: the server stops the charge once 5 yuan are used up. */
    @Test
    public void aChargeStoppedForWantOfBalanceSettlesWithThePrompt() throws Exception {
        // At 40 fen a period, 5 yuan pays for twelve full periods (12 × 0.40 = 4.80), after which
        // the server stops the charge by itself.
        ChargingFixture.setBalance(5);
        ChargingActivity activity = startCharging("440106000200000003");
        TestServers.waitFor(activity::isFinishing);
        Intent settle = started(SettlementOfChargingActivity.class);
        // The flag extra tells the settlement screen why the charge ended, and that screen turns
        // it into the prompt line.
        assertEquals("BALANCE_NOT_ENOUGH", settle.getStringExtra("flag"));
        SettlementOfChargingActivity settlement = open(SettlementOfChargingActivity.class, settle);
        assertEquals("余额不足，已自动停止充电", text(settlement, R.id.tv_prompt_msg));
        assertTrue(text(settlement, R.id.tv_amount_consumption).matches("\\d+\\.\\d\\d¥"));
        assertFalse(AppUtil.getChargingStatus(settlement));
    }

    @Test
    public void aSettlementFromTheChargingRecordShowsYuanAndKwh() {
        // A settlement built only from a record, with no server involved.
        ChargingInfo info = new ChargingInfo();
        info.setChargingFee("12.34");
        info.setChargingElec("5.67");
        info.setStartTime("2024-05-01 10:00:00");
        info.setEndTime("2024-05-01 11:02:05");
        SettlementOfChargingActivity settlement = open(SettlementOfChargingActivity.class, new Intent().putExtra("chargingInfo", info));
        // The duration comes from the start and end times: 10:00:00 to 11:02:05 is 1 h 2 min 5 s,
        // shown as 01:02:05.
        assertEquals("01:02:05", text(settlement, R.id.tv_charging_duration));
        assertEquals("12.34¥", text(settlement, R.id.tv_amount_consumption));
        // Here the energy is shown with no space before KWH, unlike the live readings above.
        assertEquals("5.67KWH", text(settlement, R.id.tv_electricity));
        // Without a flag extra the prompt line stays hidden.
        assertEquals(View.GONE, settlement.findViewById(R.id.tv_prompt_msg).getVisibility());
    }
}
