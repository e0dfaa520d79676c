/*
 * Tests the station detail screen against the test servers: the station fields, the pile tab and
 * its list, failed requests, and the favourite toggle. Failures are set up through the servers'
 * shared faults map, which maps an action name to a status. tearDown clears that map so a fault
 * does not carry into later tests. Each test opens the screen through open, which keeps the
 * controller for tearDown.
 */
package com.norsavan.app.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavan.app.ChargingFixture;
import com.norsavan.app.R;
import com.norsavan.app.TestServers;
import com.norsavan.app.fragment.PilePlotFragment;
import com.norsavan.app.utils.Retrofit2Util;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.Map;

import retrofit2.Retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChargingStationDetailActivityTest {
    static {
        TestServers.start();
    }

    private ActivityController<ChargingStationDetailActivity> controller;
    /**
     * In these tests a value of 500 makes the named action answer with that HTTP error, and 0 cuts
     * the connection.
     */
    private final Map<String, Integer> faults = TestServers.start().state().faults;

    @After
    public void tearDown() {
        faults.clear();
        // Some tests destroy the screen themselves, so it is only destroyed here if that has not
        // happened yet.
        if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
    }

    private ChargingStationDetailActivity open(String stationId) {
        controller = Robolectric.buildActivity(ChargingStationDetailActivity.class, new Intent().putExtra("stationId", stationId)).setup();
        return controller.get();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int background(View v) {
        // Compares the resource id the background drawable was built from, so a check on a
        // background is a comparison of ids.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void showsTheStationThenItsPiles() {
        ChargingStationDetailActivity activity = open("2");
        View root = activity.getWindow().getDecorView();
        // The station loads asynchronously, so nothing is read until its name is filled in.
        TestServers.waitFor(() -> text(root, R.id.name).length() > 0);
        assertEquals("充电站详情", text(root, R.id.title));
        assertEquals("车陂公交总站充电站", text(root, R.id.name));
        assertEquals("广州市天河区车陂路88号", text(root, R.id.address));
        // Station 2 has two fast piles and one slow one, which matches the total of 3 on the pile
        // tab below.
        assertEquals("快(2)", text(root, R.id.fast_count));
        assertEquals("慢(1)", text(root, R.id.slow_count));
        assertTrue(text(root, R.id.distance).matches("\\d+\\.\\d+km"));
        assertEquals("1.20元/kwh", text(root, R.id.charging_fees));
        assertEquals("0.80元/kwh", text(root, R.id.service_fees));
        assertEquals("按物业停车场收费", text(root, R.id.parking_fees));
        assertEquals("0.20元/分钟", text(root, R.id.appointment_fee));
        assertEquals("00:00~24:00", text(root, R.id.open_time));
        assertEquals("微信", text(root, R.id.payment_way));

        activity.findViewById(R.id.parking_plot_btn).performClick();
        TestServers.waitFor(() -> text(root, R.id.tv_total_count).length() > 0);
        // After the click, the pile-tab button takes the selected background.
        assertEquals(R.drawable.bg_charging_station_btn, background(activity.findViewById(R.id.parking_plot_btn)));
        assertEquals("总数 : 3", text(root, R.id.tv_total_count));
        assertEquals("空闲 : 2", text(root, R.id.tv_free));
        assertEquals("直流 : 2", text(root, R.id.tv_zhiliu_count));
        assertEquals("交流 : 1", text(root, R.id.tv_jiaoliu_count));
        ListView piles = root.findViewById(R.id.list_view);
        // getView builds a row directly from the adapter, so no scrolling is needed; row 1 is pile
        // 2, which is offline, and row 2 is the free slow pile.
        View offline = piles.getAdapter().getView(1, null, piles);
        assertEquals("2号桩", text(offline, R.id.name));
        assertEquals("快", text(offline, R.id.charging_type));
        assertEquals("离线", text(offline, R.id.status));
        assertEquals(R.drawable.bg_parking_plot_off_line, background(offline.findViewById(R.id.status)));
        View free = piles.getAdapter().getView(2, null, piles);
        assertEquals("慢", text(free, R.id.charging_type));
        assertEquals("空闲", text(free, R.id.status));
        assertEquals(R.drawable.bg_parking_plot_idle_state, background(free.findViewById(R.id.status)));
    }

    @Test
    public void aFailedRequestShowsTheErrorAndCloses() throws Exception {
        int closed;
        // Opening and closing a socket on port 0 leaves a free port with nothing listening, so
        // requests sent there fail to connect.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        Retrofit real = Retrofit2Util.getRetrofit();
        // Points the shared static Retrofit at that dead port; the finally block puts the real one
        // back so later tests reach the servers again.
        ReflectionHelpers.setStaticField(Retrofit2Util.class, "retrofit",
                new Retrofit.Builder().baseUrl("http://127.0.0.1:" + closed + "/").build());
        try {
            ChargingStationDetailActivity activity = open("2");
            TestServers.waitFor(activity::isFinishing);
            assertEquals(activity.getString(R.string.error_msg), ShadowToast.getTextOfLatestToast());
        } finally {
            ReflectionHelpers.setStaticField(Retrofit2Util.class, "retrofit", real);
        }
        // open overwrites controller, so the first screen is destroyed before the second is
        // opened.
        controller.pause().stop().destroy();
        // Second case: the server is reachable but answers the station request with a 500.
        faults.put("stationDetail.action", 500);
        ChargingStationDetailActivity activity = open("2");
        TestServers.waitFor(activity::isFinishing);
        // On the error the spinner is hidden as well as the toast being shown.
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(activity.getString(R.string.error_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reserveAndNavigationDoNothingWithoutAStation() throws Exception {
        ChargingFixture.login();
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        // A map app is installed so that navigation has something to open; with no station loaded
        // it must still open nothing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baidu);
        ChargingStationDetailActivity activity = open("99"); // no such station: status 1
        TestServers.waitFor(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        activity.findViewById(R.id.navigation_btn).performClick();
        activity.findViewById(R.id.reserve_btn).performClick();
        assertEquals("该充电站暂无可用的充电桩", ShadowToast.getTextOfLatestToast());
        // Neither button started any screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The pile tab of station 2, its request sent and its reply not yet handled. */
    private Fragment pileTab(ChargingStationDetailActivity activity) {
        TestServers.waitFor(() -> text(activity.getWindow().getDecorView(), R.id.name).length() > 0);
        activity.findViewById(R.id.parking_plot_btn).performClick();
        // Runs pending transactions so the fragment is attached and can be found right after the
        // click.
        activity.getSupportFragmentManager().executePendingTransactions();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PilePlotFragment) return f;
        }
        throw new AssertionError("no pile tab");
    }

    @Test
    public void aPileListErrorClosesTheSpinner() {
        faults.put("equipmentList.action", 500);
        ChargingStationDetailActivity activity = open("2");
        pileTab(activity);
        TestServers.waitFor(() -> activity.getString(R.string.error_msg).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void leavingBeforeThePilesArriveLetsTheTabGo() {
        // Two rounds: with no fault, the reply arrives after the screen is gone; with 0, the
        // connection is cut.
        for (Integer fault : new Integer[]{null, 0}) {
            if (fault != null) faults.put("equipmentList.action", fault);
            Fragment piles = pileTab(open("2"));
            controller.pause().stop().destroy();
            // Destroying the screen unregisters the pile fragment from EventBus, so a late reply
            // is not delivered to it.
            assertFalse(EventBus.getDefault().isRegistered(piles));
            // Waits for proof that the late reply was handled anyway: a log under the fragment's
            // tag when there is no fault, or the error toast when the connection is cut.
            TestServers.waitFor(() -> fault == null ? !ShadowLog.getLogsForTag("PilePlotFragment").isEmpty()
                    : RuntimeEnvironment.getApplication().getString(R.string.error_msg).equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void theFavouriteIconFollowsAddAndRemove() throws Exception {
        ChargingFixture.login();
        ChargingStationDetailActivity activity = open("1");
        View collect = activity.findViewById(R.id.btn_right);
        TestServers.waitFor(() -> text(activity.getWindow().getDecorView(), R.id.name).length() > 0);
        // Station 1 starts out not saved as a favourite.
        assertEquals(R.mipmap.icon_collect_n, background(collect));

        collect.performClick();
        TestServers.waitFor(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.icon_collect_s, background(collect));

        // Removing a favourite asks for confirmation in a dialog first; adding one does not.
        collect.performClick();
        ChargingFixture.tapDialog("确定");
        TestServers.waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.icon_collect_n, background(collect));
    }
}
