/*
 * Robolectric tests of the favourites screen, reached from the main screen's menu list and run
 * against the test servers started once for the class. setUp logs in through ChargingFixture
 * before each test. Every controller a test builds is recorded in screens so tearDown can pause,
 * stop and destroy it. tearDown also cancels favourites "1" and "2" for the fixture user, so each
 * test starts with none. One test adds both favourites, checks a row's text and buttons, then
 * removes both by long press until the empty view shows; the other plants an expired token and
 * expects the screen to hand over to LoginActivity.
 */
package com.norsavan.app.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavan.app.ChargingFixture;
import com.norsavan.app.R;
import com.norsavan.app.TestServers;
import com.norsavan.app.cache.UserCache;
import com.norsavan.app.common.LoginHepler;
import com.norsavan.app.utils.Retrofit2Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollectionsActivityTest {
    static {
        TestServers.start();
    }

    /**
     * Controllers built by the current test, in the order tearDown destroys them; JUnit makes a
     * new instance per test, so the list starts empty each time.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ChargingFixture.login();
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> c : screens) c.pause().stop().destroy();
        // Both ids are cancelled unconditionally and the replies are ignored, so this also runs
        // when a test never collected them or already removed them.
        for (String id : new String[]{"1", "2"}) Retrofit2Util.getService().cancelCollect(ChargingFixture.USER_ID, id).execute();
    }

    /**
     * Builds the main screen and clicks position 2 of its menu list, then builds
     * CollectionsActivity from the intent that click queued. The new controller goes to the front
     * of screens so tearDown destroys it before the main screen it came from.
     */
    private CollectionsActivity fromTheMenu() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        screens.add(main);
        ((ListView) main.get().findViewById(R.id.list_view)).performItemClick(null, 2, 2);
        ActivityController<CollectionsActivity> c = Robolectric.buildActivity(CollectionsActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup();
        screens.add(0, c);
        return c.get();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * An explicit intent becomes "short class name + space + stationId extra", and an implicit one
     * becomes its data URI. getNextStartedActivity removes the intent from the queue, so each call
     * reports the next started screen.
     */
    private static String started(android.app.Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i.getComponent() != null ? i.getComponent().getShortClassName() + " " + i.getStringExtra("stationId") : i.getDataString();
    }

    @Test
    public void listsFavouritesOpensThemAndRemovesThemByLongPress() throws Exception {
        Retrofit2Util.getService().collect(ChargingFixture.USER_ID, "1").execute();
        Retrofit2Util.getService().collect(ChargingFixture.USER_ID, "2").execute();
        // Registers a package under the Baidu map app's name, so the navigation button has a map
        // app to start and builds the baidumap URI checked below.
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baidu);
        CollectionsActivity activity = fromTheMenu();
        ListView list = activity.findViewById(R.id.list_view);
        // The list is filled from a server reply; polling until the adapter holds both favourites
        // keeps the row checks from running early.
        TestServers.waitFor(() -> list.getAdapter().getCount() == 2);
        // populateItems has Robolectric create the row views, so getChildAt returns real rows.
        shadowOf(list).populateItems();
        View row = list.getChildAt(1);
        assertEquals("车陂公交总站充电站", text(row, R.id.name));
        assertEquals("广州市天河区车陂路88号", text(row, R.id.address));
        assertEquals("快(2)", text(row, R.id.fast_count));
        assertEquals("慢(1)", text(row, R.id.slow_count));
        assertTrue(text(row, R.id.distance).matches("\\d+\\.\\d+km"));

        // Clicking the row and its reserve button both start the detail screen for station 2, the
        // station this row shows.
        list.performItemClick(row, 1, 1);
        assertEquals(".activity.ChargingStationDetailActivity 2", started(activity));
        row.findViewById(R.id.reserve_btn).performClick();
        assertEquals(".activity.ChargingStationDetailActivity 2", started(activity));
        row.findViewById(R.id.navigation_btn).performClick();
        assertEquals("baidumap://map/navi?location=23.1534,113.40215&query=" + Uri.encode("广州市天河区车陂路88号"), started(activity));

        // Each pass long-presses the current first row, confirms the dialog and waits for the
        // count to fall to left and for the toast; left goes 1, then 0. ShadowToast.reset clears
        // the toast so the next pass cannot match the previous one.
        for (int left = 1; left >= 0; left--) {
            list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
            ChargingFixture.tapDialog("确定");
            // The lambda needs an effectively final copy of the loop counter.
            final int n = left;
            TestServers.waitFor(() -> list.getAdapter().getCount() == n && "取消成功".equals(ShadowToast.getTextOfLatestToast()));
            ShadowToast.reset();
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_no_collection).getVisibility());
        int[] at = new int[2];
        list.getLocationInWindow(at); // where the first row was
        long t = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        // A down and an up 50 ms apart, 20 px inside the list's top-left corner, form a tap on the
        // emptied list; no screen may start from it.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 20, at[1] + 20, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + 20, at[1] + 20, 0));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedActivity());
        list.onTouchModeChanged(true); // the first touch after a key press lays the emptied list out again
        assertEquals(0, list.getCount());
    }

    @Test
    public void anExpiredLoginOpensLoginActivity() throws Exception {
        UserCache.updateProperty(RuntimeEnvironment.getApplication(), UserCache.USER_TOKEN, "expired");
        CollectionsActivity activity = fromTheMenu();
        TestServers.waitFor(activity::isFinishing);
        assertEquals(".activity.LoginActivity null", started(activity));
        assertFalse(LoginHepler.getInstance(activity).getLoginStatus());
    }
}
