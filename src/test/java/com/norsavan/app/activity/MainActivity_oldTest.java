/*
 * Drives MainActivity_old under Robolectric against the local test servers started in the static
 * block. The tests cover a logged-in launch that waits for eight map markers and then opens the
 * drawer, and a launch with no requested permissions whose denial still produces a toast. They
 * also cover a new-device-login event while checkCharging.action has a fault of 500 registered,
 * and a native-graphics draw of the charging button. Each test builds the activity with setup()
 * and, where loads are asynchronous, polls TestServers.waitFor until the map is filled. Each one
 * ends with pause, stop and destroy, so the next test starts from a new screen.
 */
package com.norsavan.app.activity;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.norsavan.app.R;
import com.norsavan.app.TestServers;
import com.norsavan.app.cache.UserCache;
import com.norsavan.app.common.LoginHepler;
import com.norsavan.app.entity.User;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivity_oldTest {
    static {
        // Runs once when the class loads, before any test method builds an activity, so the
        // servers the screen calls are already listening.
        TestServers.start();
    }

    /**
     * Counts only children whose tag is a Marker; a child with a null tag or any other tag is
     * skipped, so other map views never raise the count the tests wait for.
     */
    private static int markers(MapView map) {
        int n = 0;
        for (int i = 0; i < map.getChildCount(); i++) {
            if (map.getChildAt(i).getTag() instanceof Marker) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void opensWithItsMapMarkersAndDrawer() {
        // The user is saved and marked logged in before the activity is built, so its setup
        // already sees a logged-in user; the nick set here is the text the drawer's username view
        // must show.
        User user = new User();
        user.id = "1";
        user.mobile = "13800000000";
        user.nick = "测试用户";
        UserCache.saveUser(user, RuntimeEnvironment.getApplication());
        LoginHepler.getInstance(RuntimeEnvironment.getApplication()).loginSuccess(user.mobile, "e10adc3949ba59abbe56e057f20f883e");

        ActivityController<MainActivity_old> controller = Robolectric.buildActivity(MainActivity_old.class).setup();
        MainActivity_old activity = controller.get();
        MapView map = activity.findViewById(R.id.bmapview);
        // Stations arrive asynchronously, so the test polls until the map holds exactly 8 marker
        // children before touching the menu.
        TestServers.waitFor(() -> markers(map) == 8);

        activity.findViewById(R.id.menu_btn).performClick();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        View menu = activity.findViewById(R.id.layout_menu);
        // The drawer opens with an animation: 40 rounds of 20 ms advance the main looper 800 ms in
        // total, and computeScroll is called by hand each round so the drawer's settle scroll
        // keeps stepping forward.
        for (int i = 0; i < 40; i++) {
            idleMainLooper(20, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(menu));
        assertEquals("测试用户", ((TextView) activity.findViewById(R.id.username)).getText().toString());
        // The menu list must hold exactly 5 rows once the drawer is open.
        assertEquals(5, ((ListView) activity.findViewById(R.id.list_view)).getAdapter().getCount());
        controller.pause().stop().destroy();
    }

    @Test
    public void stationsArriveWhileThePermissionsAreAskedForAndADenialStillLeavesTheScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's PackageManager grants every permission the app requests: with none requested, the
        // screen has to ask for the map's four.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions = new String[0];
        ActivityController<MainActivity_old> controller = Robolectric.buildActivity(MainActivity_old.class).setup();
        MainActivity_old activity = controller.get();
        // The permission request must carry code 1, the same code handed back to
        // onRequestPermissionsResult below.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        MapView map = activity.findViewById(R.id.bmapview);
        TestServers.waitFor(() -> markers(map) == 8);

        // The markers are waited for before the answer is given, so stations are already shown
        // while permissions are pending; denying all four must still show the missing-permission
        // toast rather than closing the screen.
        int denied = PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(1, shadowOf(activity).getLastRequestedPermission().requestedPermissions,
                new int[]{denied, denied, denied, denied});
        assertEquals("缺少权限!", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }

    @Test
    public void aNewDeviceLoginsChargeCheckThatFailsTwiceClosesItsDialog() {
        ActivityController<MainActivity_old> controller = Robolectric.buildActivity(MainActivity_old.class).setup();
        // The map is allowed to finish loading before the fault is added, so the launch's own
        // requests are unaffected.
        TestServers.waitFor(() -> markers(controller.get().findViewById(R.id.bmapview)) == 8);
        // The fault is registered only for calls made from here on; the finally block removes it
        // so later tests in the same run see a normal server.
        TestServers.start().state().faults.put("checkCharging.action", 500);
        try {
            // Posting the new-device intent on the default EventBus must show the progress dialog
            // at once, since the assertion right after expects it showing; the test then polls
            // until the failing check closes it.
            EventBus.getDefault().post(new Intent("com.norsavan.app.NEW_DEVICE_LOGIN"));
            ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            TestServers.waitFor(() -> !dialog.isShowing());
        } finally {
            TestServers.start().state().faults.remove("checkCharging.action");
            controller.pause().stop().destroy();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theChargingButtonShowsItsProgressOnItsFirstDraw() {
        ActivityController<MainActivity_old> controller = Robolectric.buildActivity(MainActivity_old.class).setup();
        View button = controller.get().findViewById(R.id.xfermodeProgress);
        // The bitmap takes the laid-out size of the button; with GraphicsMode NATIVE the draw call
        // renders real pixels, which the centre-pixel check depends on.
        Bitmap drawn = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(drawn));
        // initView set the progress to 100: the whole round icon takes the layout's progressColor
        assertEquals(0xFF17B4A3, drawn.getPixel(button.getWidth() / 2, button.getHeight() / 2));
        controller.pause().stop().destroy();
    }
}
