/*
 * Tests MyReservationActivity against the local test servers, with ChargingFixture logging in
 * before each test and unbinding afterwards. A reservation is made with ChargingFixture.reserve,
 * which returns the pile code. The screen is then opened either from the main screen's list click
 * or with a null intent, and each test polls until the content or the empty view is visible before
 * it asserts. The pile field tracks a reservation the test may have left standing: tests clear it
 * once the screen has cancelled it, and otherwise tearDown sends a frame for that pile. Every
 * controller is kept in screens and destroyed in tearDown.
 */
package com.norsavan.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavan.app.ChargingFixture;
import com.norsavan.app.R;
import com.norsavan.app.TestServers;
import com.norsavan.app.common.AppUtil;
import com.norsavan.app.utils.Retrofit2Util;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class MyReservationActivityTest {
    static {
        TestServers.start();
    }

    /**
     * open() inserts at index 0 while main screens are appended, so tearDown destroys the
     * reservation screens before the main screens.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Non-null while a reservation made by the test may still stand; tearDown then sends a frame
     * for this pile.
     */
    private String pile;

    @Before
    public void setUp() throws Exception {
        ChargingFixture.login();
    }

    @After
    public void tearDown() throws Exception {
        // Screens are destroyed first, then bindings are undone, then the pile frame is sent, so
        // no open screen is left waiting on these calls.
        for (ActivityController<?> c : screens) c.pause().stop().destroy();
        ChargingFixture.unbindAll();
        if (pile != null) ChargingFixture.frame(pile, "00000000000011");
    }

    private MyReservationActivity open(Intent intent) {
        ActivityController<MyReservationActivity> c = Robolectric.buildActivity(MyReservationActivity.class, intent).setup();
        screens.add(0, c);
        return c.get();
    }

    private static boolean shown(MyReservationActivity a, int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both give false.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(MyReservationActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheReservationAndCancelsIt() throws Exception {
        pile = ChargingFixture.reserve("2", 0);
        ActivityController<MainActivity> main = ChargingFixture.main(false);
        screens.add(main);
        ((ListView) main.get().findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        MyReservationActivity activity = open(shadowOf(main.get()).getNextStartedActivity());
        TestServers.waitFor(() -> shown(activity, R.id.layout_content));
        assertEquals("车陂公交总站充电站", text(activity, R.id.charging_station_name));
        assertEquals("广州市天河区车陂路88号", text(activity, R.id.address));
        assertEquals(pile, text(activity, R.id.pile_code));
        assertTrue(text(activity, R.id.finish_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("1.20元/kwh", text(activity, R.id.charging_fees));
        assertEquals("0.80元/kwh", text(activity, R.id.service_fees));
        assertEquals("免费", text(activity, R.id.parking_fees));
        assertEquals("0.00元", text(activity, R.id.reservation_money));
        assertTrue(text(activity, R.id.distance).endsWith("km"));
        // While the reservation stands, AppUtil reports a reserve status of true; after the cancel
        // it must turn false.
        assertTrue(AppUtil.getReserveStatus(activity));

        activity.findViewById(R.id.cancel_reservation).performClick();
        ChargingFixture.tapDialog("确定");
        TestServers.waitFor(activity::isFinishing);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertFalse(AppUtil.getReserveStatus(activity));
        // The server is queried directly to confirm the cancel reached it, which a toast alone
        // would not prove.
        JSONObject info = new JSONObject(Retrofit2Util.getService().reservationInfo(ChargingFixture.MOBILE).execute().body().string());
        assertEquals(1, info.getInt("status"));
        // Cleared so tearDown sends no frame for a reservation that is already cancelled.
        pile = null;
    }

    @Test
    public void withNoReservationTheEmptyViewReloadsOnATap() throws Exception {
        MyReservationActivity activity = open(null);
        TestServers.waitFor(() -> shown(activity, R.id.view_no_collection));
        assertFalse(shown(activity, R.id.layout_content));

        // The reservation is made only after the empty view appears, so the tap must fetch again
        // rather than reuse the first answer.
        pile = ChargingFixture.reserve("2", 0);
        activity.findViewById(R.id.view_no_collection).performClick();
        // The progress bar must appear at once on the tap; the 2 s of looper time lets any delayed
        // reload run.
        assertTrue(shown(activity, R.id.progressBar));
        idleMainLooper(2, TimeUnit.SECONDS);
        TestServers.waitFor(() -> shown(activity, R.id.layout_content));
        assertEquals(pile, text(activity, R.id.pile_code));
    }

    @Test
    public void aRetryThatFailsShowsTheEmptyViewAgain() throws Exception {
        MyReservationActivity activity = open(null);
        TestServers.waitFor(() -> shown(activity, R.id.view_no_collection));
        Map<String, Integer> faults = TestServers.start().state().faults;
        // The fault is removed in the finally block, so an assertion failure cannot leave it to
        // break later tests.
        faults.put("reservationInfo.action", 0);
        try {
            activity.findViewById(R.id.view_no_collection).performClick();
            idleMainLooper(2, TimeUnit.SECONDS);
            TestServers.waitFor(() -> shown(activity, R.id.view_no_collection));
            assertFalse(shown(activity, R.id.progressBar));
            // A failed retry must both hide the progress bar and show the error toast, then return
            // to the empty view.
            assertEquals(activity.getString(R.string.error_msg), ShadowToast.getTextOfLatestToast());
        } finally {
            faults.remove("reservationInfo.action");
        }
    }

    /** The first cancel goes out before the socket bridge is up; the resend must still name the pile. */
    @Test
    public void aResentCancelKeepsThePileCode() throws Exception {
        pile = ChargingFixture.reserve("2", 0);
        MyReservationActivity activity = open(null);
        TestServers.waitFor(() -> shown(activity, R.id.layout_content));
        activity.findViewById(R.id.cancel_reservation).performClick();
        ChargingFixture.tapDialog("确定");
        // The main screen is built only after the cancel is confirmed, so the first cancel is sent
        // before that screen exists, and the test then waits for the resend to finish the
        // reservation screen.
        screens.add(ChargingFixture.main(false));
        ChargingFixture.waitFor(20, activity::isFinishing);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        pile = null;
    }
}
