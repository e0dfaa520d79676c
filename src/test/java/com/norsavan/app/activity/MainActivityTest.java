/*
 * Tests the main map screen under Robolectric against the shared test servers. It covers station
 * markers, location and refresh, marker popups and navigation, the login-gated drawer and its
 * rows, resuming an unfinished charge through SocketService, start-up dialogs, double back to
 * exit, and the bottom buttons. launch grants permissions, places the device at 23.16, 113.42 and
 * sets up the activity into controller, which tearDown destroys. A test that destroys the
 * controller itself relaunches afterwards or sets it to null. Markers are found among the
 * MapView's children through their Marker tag's extras and compared with ALL_MARKERS.
 */
package com.norsavan.app.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.norsavan.app.R;
import com.norsavan.app.ChargingFixture;
import com.norsavan.app.TestServers;
import com.norsavan.app.cache.UserCache;
import com.norsavan.app.common.AppUtil;
import com.norsavan.app.common.LoginHepler;
import com.norsavan.app.entity.ChargingInfo;
import com.norsavan.app.entity.User;
import com.norsavan.app.socket.SocketService;
import com.norsavan.app.entity.OtherStation;
import com.norsavan.app.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static {
        TestServers.start();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by launch and by the permission test; stays null when no screen was built, so tearDown
     * has nothing to destroy.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The user grants what the screen asks for, and the device knows where it is. (Robolectric's PackageManager
     * reports the manifest's permissions as granted to the app itself, so MainActivity never has to ask.)
     */
    private MainActivity launch() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        // The fix is simulated before setup, so the screen's first location, the map centre and
        // the stored device longitude all come from this point.
        moveDeviceTo(23.16, 113.42);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /**
     * Posts a GPS fix with 10 m accuracy stamped with the current time, then idles the main looper
     * so listeners on the main thread receive it before the method returns.
     */
    private void moveDeviceTo(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setAccuracy(10f);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idleMainLooper();
    }

    /** Our markers by station id, the other operators' by name; null for any other view on the map. */
    private static String markerName(View view) {
        // Children not tagged with a Marker give null, so markers skips them and markerView never
        // matches them.
        if (!(view.getTag() instanceof Marker)) {
            return null;
        }
        Bundle extras = ((Marker) view.getTag()).getExtraInfo();
        // A marker carrying an otherStation extra belongs to another operator and is named by that
        // station's name; any other marker is named by its stationId extra.
        OtherStation other = (OtherStation) extras.getSerializable("otherStation");
        return other != null ? other.name : extras.getString("stationId");
    }

    private static Set<String> markers(MapView map) {
        // A TreeSet makes the comparison with ALL_MARKERS ignore order and repeated markers.
        Set<String> names = new TreeSet<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            if (markerName(map.getChildAt(i)) != null) {
                names.add(markerName(map.getChildAt(i)));
            }
        }
        return names;
    }

    /**
     * Returns the first child whose marker name equals name. If none matches, it throws an
     * AssertionError naming the missing marker, so the test fails at the lookup.
     */
    private static View markerView(MapView map, String name) {
        for (int i = 0; i < map.getChildCount(); i++) {
            if (name.equals(markerName(map.getChildAt(i)))) {
                return map.getChildAt(i);
            }
        }
        throw new AssertionError("no marker " + name);
    }

    private static boolean hasInfoWindow(MapView map) {
        for (int i = 0; i < map.getChildCount(); i++) {
            if (map.getChildAt(i).getTag() instanceof InfoWindow) {
                return true;
            }
        }
        return false;
    }

    private MapView mapWithMarkers(MainActivity activity) {
        MapView map = activity.findViewById(R.id.bmapview);
        // Waits for exactly the full set, so both the app's own stations and the other operators'
        // have arrived before a test clicks any of them.
        TestServers.waitFor(() -> markers(map).equals(ALL_MARKERS));
        return map;
    }

    /** Logs in as the app's login code does: the user cache and the login flag. */
    private void logIn() {
        User user = new User();
        user.id = "1";
        user.mobile = "13800000000";
        user.nick = "测试用户";
        UserCache.saveUser(user, app);
        LoginHepler.getInstance(app).loginSuccess(user.mobile, "e10adc3949ba59abbe56e057f20f883e");
    }

    /** The user signs in as 13800000000 on the login screen the intent opens. */
    private static void logInOn(Intent toLogin) {
        // Builds the login screen from the intent MainActivity started and signs in with the
        // server's account 13800000000 / 123456. It waits for the reply to finish the screen, then
        // destroys it.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup();
        ((EditText) login.get().findViewById(R.id.edt_username)).setText("13800000000");
        ((EditText) login.get().findViewById(R.id.edt_password)).setText("123456");
        login.get().findViewById(R.id.btn_login).performClick();
        TestServers.waitFor(() -> login.get().isFinishing());
        login.pause().stop().destroy();
    }

    /** Robolectric creates no service on bindService: hand MainActivity the real SocketService's binder. */
    private ServiceController<SocketService> bindableSocketService() {
        ServiceController<SocketService> service = Robolectric.buildService(SocketService.class).create();
        // Maps SocketService's component to the created service's onBind result, so MainActivity's
        // bindService receives that binder. The caller must destroy the returned controller.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SocketService.class),
                service.get().onBind(new Intent(app, SocketService.class)));
        return service;
    }

    /** Lets the server's replies and the screen's delays run until the screen starts another. */
    private static Intent nextScreen(Activity activity) {
        TestServers.waitFor(() -> {
            // Each poll advances the main looper by 100 ms so delayed work posted by the screen
            // runs while waiting. Peeking leaves the intent queued until getNextStartedActivity
            // takes it below.
            idleMainLooper(100, TimeUnit.MILLISECONDS);
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    private static List<String> dialogMessages() {
        List<String> messages = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only AlertDialogs still showing are collected, in the order they were shown;
            // dismissed and non-alert dialogs are skipped.
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                messages.add(shadowOf((AlertDialog) dialog).getMessage().toString());
            }
        }
        return messages;
    }

    /** Runs the drawer's slide as frames would: nothing draws under Robolectric. */
    private static void settle(DrawerLayout drawer) {
        // Forty 20 ms steps advance 800 ms of clock, and computeScroll moves the drawer at each
        // step as a drawn frame would.
        for (int i = 0; i < 40; i++) {
            idleMainLooper(20, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
    }

    private static String text(Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Five of the app's own stations by id and three other operators' stations by name.
     */
    private static final Set<String> ALL_MARKERS = new TreeSet<>(Arrays.asList("1", "2", "3", "4", "5",
            "员村电动汽车充电站", "华南快速充电站", "东圃商业中心充电站"));

    @Test
    public void homeMapShowsMyLocationAndTheStationsRecentresAndRefreshes() {
        MainActivity activity = launch();
        MapView map = activity.findViewById(R.id.bmapview);
        BaiduMap baiduMap = map.getMap();
        TestServers.waitFor(() -> markers(map).equals(ALL_MARKERS));

        // The location layer and the map centre both start at the simulated fix, at zoom 12.
        assertTrue(baiduMap.isMyLocationEnabled());
        assertEquals(23.16, baiduMap.getLocationData().latitude, 1e-9);
        assertEquals(113.42, baiduMap.getMapStatus().target.longitude, 1e-9);
        assertEquals(12.0f, baiduMap.getMapStatus().zoom, 0f);
        // The device longitude is kept as a string in the SP_Cdy preferences.
        assertEquals("113.42", SPUtils.getInstance(activity, "SP_Cdy").get("device_longitude", ""));

        // A new fix moves the location dot but leaves the map centre where it was until the
        // location button recentres it.
        moveDeviceTo(23.2, 113.5);
        assertEquals(23.2, baiduMap.getLocationData().latitude, 1e-9);
        assertEquals(23.16, baiduMap.getMapStatus().target.latitude, 1e-9);
        activity.findViewById(R.id.location).performClick();
        assertEquals(23.2, baiduMap.getMapStatus().target.latitude, 1e-9);

        // Keeps a child from before the refresh; afterwards it must be gone from the map, so the
        // markers are rebuilt rather than kept.
        View oldMarker = map.getChildAt(0);
        activity.findViewById(R.id.refresh).performClick();
        AnimationDrawable spinner = (AnimationDrawable) activity.findViewById(R.id.refresh).getBackground();
        assertTrue(spinner.isRunning());
        // Advances 2.5 s of the main looper so the refresh's delayed work runs; then the test
        // waits for the full marker set and a stopped spinner.
        idleMainLooper(2500, TimeUnit.MILLISECONDS);
        TestServers.waitFor(() -> markers(map).equals(ALL_MARKERS) && !spinner.isRunning());
        assertEquals(-1, map.indexOfChild(oldMarker));
    }

    @Test
    public void stationsArriveWhileThePermissionsAreAskedForAndADenialStillLeavesTheScreen() {
        // Robolectric's PackageManager grants every permission the app requests: with none requested, the
        // screen has to ask for the map's four.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions = new String[0];
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The screen asks with request code 1, and the markers still load while that request is
        // pending.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        mapWithMarkers(activity);

        int denied = PackageManager.PERMISSION_DENIED;
        // Answering request 1 with all four permissions denied shows the missing-permission toast.
        activity.onRequestPermissionsResult(1, shadowOf(activity).getLastRequestedPermission().requestedPermissions,
                new int[]{denied, denied, denied, denied});
        assertEquals("缺少权限!", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
        // Null so tearDown does not destroy the screen a second time.
        controller = null;
    }

    @Test
    public void tappingOurMarkerShowsItsDetailsAndOpensTheDetailScreenOrANavigationApp() {
        MainActivity activity = launch();
        MapView map = mapWithMarkers(activity);

        markerView(map, "2").performClick();
        // The click adds an InfoWindow child to the map and opens a popup, whose station fields
        // fill in once the server's reply arrives.
        assertTrue(hasInfoWindow(map));
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        TestServers.waitFor(() -> text(popup, R.id.tv_station_name).equals("车陂公交总站充电站"));
        assertEquals("快充2个", text(popup, R.id.tv_count_fast));
        assertEquals("慢充1个", text(popup, R.id.tv_count_slow));
        assertEquals("1.97km", text(popup, R.id.tv_distance));
        assertEquals("蓝桥电力", text(popup, R.id.operator));
        assertEquals("电费:1.20/度;服务费:0.80/度;停车费:按物业停车场收费", text(popup, R.id.tv_charge_description));

        popup.findViewById(R.id.btn_detail).performClick();
        // The detail button starts ChargingStationDetailActivity for station 2.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChargingStationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("stationId"));

        popup.findViewById(R.id.btn_navigation).performClick();
        View chooser = shadowOf(app).getLatestPopupWindow().getContentView();
        // The chooser's title names the station's address. With no Baidu map app installed,
        // choosing it only gives a toast.
        assertEquals("确定要导航到广州市天河区车陂路88号?", text(chooser, R.id.tv_title));
        chooser.findViewById(R.id.btn_map_baidu).performClick();
        assertEquals("您还未安装百度地图客户端", ShadowToast.getTextOfLatestToast());

        PackageInfo gaode = new PackageInfo();
        gaode.packageName = "com.autonavi.minimap";
        // After the other navigation package is installed, choosing that map starts an intent for
        // that package with an androidamap navi URI.
        shadowOf(app.getPackageManager()).installPackage(gaode);
        popup.findViewById(R.id.btn_navigation).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_map_gaode).performClick();
        Intent navi = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", navi.getPackage());
        assertTrue(navi.getDataString().startsWith("androidamap://navi?"));

        // Tapping the map itself removes the info window.
        map.performClick();
        assertFalse(hasInfoWindow(map));
    }

    @Test
    public void tappingAnotherOperatorsMarkerShowsItsPopupWithoutDetails() {
        MainActivity activity = launch();
        MapView map = mapWithMarkers(activity);

        markerView(map, "员村电动汽车充电站").performClick();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("员村电动汽车充电站", text(popup, R.id.tv_station_name));
        // For another operator's station, the fast field holds the total pile count, the slow
        // count and the charge description are hidden, a placeholder fills the payment way, and
        // the detail button is not clickable.
        assertEquals("共6个电桩", text(popup, R.id.tv_count_fast));
        assertEquals(View.GONE, popup.findViewById(R.id.tv_count_slow).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.tv_charge_description).getVisibility());
        assertEquals("聚电", text(popup, R.id.operator));
        assertEquals("暂无", text(popup, R.id.tv_payment_way));
        assertFalse(popup.findViewById(R.id.btn_detail).isClickable());
    }

    @Test
    public void drawerNeedsALoginThenShowsTheUserOpensItsRowsAndFollowsProfileChanges() throws Exception {
        MainActivity activity = launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        View menu = activity.findViewById(R.id.layout_menu);

        // While logged out, the menu button starts LoginActivity instead of opening the drawer.
        activity.findViewById(R.id.menu_btn).performClick();
        Intent toLogin = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertFalse(drawer.isDrawerOpen(menu));
        logInOn(toLogin);

        activity.findViewById(R.id.menu_btn).performClick();
        // The drawer opens by animation, which settle has to run to the end before isDrawerOpen
        // holds.
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(menu));
        assertEquals("测试用户", text(activity, R.id.username));
        // With the drawer open, the recommend and charging views behind it are not clickable;
        // after logout the recommend view is clickable again.
        assertFalse(activity.findViewById(R.id.recommend).isClickable());
        assertFalse(activity.findViewById(R.id.layout_charging).isClickable());

        ListView rows = activity.findViewById(R.id.list_view);
        // Menu rows 0 to 3 in order: each row starts the class at the same index.
        Class<?>[] opens = {MyReservationActivity.class, WalletActivity.class, CollectionsActivity.class, SettingsActivity.class};
        for (int i = 0; i < opens.length; i++) {
            // getView with a null convertView builds a row view to pass to performItemClick.
            rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
            assertEquals(opens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        activity.findViewById(R.id.user_info).performClick();
        assertEquals(PersonalInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Profile changes reach the drawer through EventBus: the test updates the cache, then
        // posts an intent with the matching action, and the drawer reloads the value from the
        // cache.
        UserCache.updateProperty(activity, "userNick", "新昵称");
        EventBus.getDefault().post(new Intent("com.norsavan.app.UPDATE_NICK_SUCCESS"));
        assertEquals("新昵称", text(activity, R.id.username));

        File avatar = new File(app.getCacheDir(), "avatar.png");
        // Writes a real 400×400 PNG into the cache directory, so the avatar URI decodes to a
        // bitmap that becomes the user_info background.
        ImageIO.write(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB), "png", avatar);
        UserCache.updateProperty(activity, "userAvatar", Uri.fromFile(avatar).toString());
        EventBus.getDefault().post(new Intent("com.norsavan.app.UPDATE_HEAD_IMAGE"));
        assertTrue(activity.findViewById(R.id.user_info).getBackground() instanceof BitmapDrawable);

        // The logout event closes the drawer once its animation is settled.
        EventBus.getDefault().post(new Intent("com.norsavan.app.LOGOUT"));
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(menu));
        assertTrue(activity.findViewById(R.id.recommend).isClickable());
    }

    @Test
    public void drawerNameIsTheWeChatNickOrTheMaskedMobile() {
        User user = new User();
        user.id = "1";
        user.mobile = "13800000000";
        user.loginPlatform = 1;
        user.weixin_nickName = "微信用户";
        UserCache.saveUser(user, app);
        // The drawer name is read anew on each menu tap: the WeChat nick while loginPlatform is 1,
        // and the mobile with its middle four digits masked once it is 0.
        LoginHepler.getInstance(app).loginSuccess(user.mobile, "");
        MainActivity activity = launch();
        activity.findViewById(R.id.menu_btn).performClick();
        assertEquals("微信用户", text(activity, R.id.username));

        user.loginPlatform = 0;
        UserCache.saveUser(user, app);
        activity.findViewById(R.id.menu_btn).performClick();
        assertEquals("138****0000", text(activity, R.id.username));
    }

    @Test
    public void launchWithAnUnfinishedChargeOpensTheChargeOrItsSettlement() throws Exception {
        assertTrue(ChargingFixture.frame("440106000200000003", "00000000000001").endsWith("02"));
        logIn();
        // With a logged-in user and the local charging flag on, launch shows a dialog and the
        // charging badge. It then starts ChargingActivity for pile 440106000200000003 and
        // dismisses the dialog.
        AppUtil.setChargingStatus(app, true);
        ServiceController<SocketService> service = bindableSocketService();
        try {
            MainActivity activity = launch();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_charging).getVisibility());
            Intent charging = nextScreen(activity);
            assertEquals(ChargingActivity.class.getName(), charging.getComponent().getClassName());
            assertEquals("440106000200000003", ((ChargingInfo) charging.getSerializableExtra("chargingInfo")).getPileId());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            controller.pause().stop().destroy();

            // Ends the charge on the server for this mobile; the next launch starts the settlement
            // screen with charging status "2" and hides the badge.
            TestServers.start().state().endCharge("13800000000");
            activity = launch();
            Intent settlement = nextScreen(activity);
            assertEquals(SettlementOfChargingActivity.class.getName(), settlement.getComponent().getClassName());
            assertEquals("2", ((ChargingInfo) settlement.getSerializableExtra("chargingInfo")).getChargingStatus());
            assertEquals(View.GONE, activity.findViewById(R.id.tv_charging).getVisibility());
        } finally {
            SocketService.isStopNormal = true;
            service.destroy();
        }
    }

    @Test
    public void loginReportingARunningChargeResumesIt() throws Exception {
        assertTrue(ChargingFixture.frame("440106000200000003", "00000000000001").endsWith("02"));
        ServiceController<SocketService> service = bindableSocketService();
        // Records socket events by name until closed in the finally. The test waits for a
        // continue-charging event and expects no not-found event.
        ChargingFixture.Events events = new ChargingFixture.Events();
        try {
            MainActivity activity = launch();
            // The screen launches logged out; logging in through the menu's login screen reports
            // the running charge, and the screen resumes it by starting ChargingActivity.
            activity.findViewById(R.id.menu_btn).performClick();
            logInOn(shadowOf(activity).getNextStartedActivity());

            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            Intent charging = nextScreen(activity);
            assertEquals(ChargingActivity.class.getName(), charging.getComponent().getClassName());
            assertEquals("440106000200000003", ((ChargingInfo) charging.getSerializableExtra("chargingInfo")).getPileId());

            ActivityController<ChargingActivity> screen = Robolectric.buildActivity(ChargingActivity.class, charging).setup();
            // Also waits until the charging screen shows a quantity that no longer starts with
            // "0.0", so data from the resumed charge has arrived.
            TestServers.waitFor(() -> events.last("ACTION_CONTINUE_CHARGING_SERVER") != null
                    && !text(screen.get(), R.id.quantity_of_electricity).startsWith("0.0"));
            assertEquals(null, events.last("NOT_FOUND"));
            screen.pause().stop().destroy();
        } finally {
            events.close();
            assertTrue(ChargingFixture.frame("440106000200000003", "00000000000005").endsWith("06"));
            SocketService.isStopNormal = true;
            service.destroy();
        }
    }

    @Test
    public void startWarnsOfNoNetworkElseOfGpsOffAndOffersANewerVersion() {
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network and GPS off, the only showing message is the network one.
        shadowOf(network).setActiveNetworkInfo(null);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        launch();
        assertEquals(Arrays.asList("当前网络不可用，是否前往设置网络？"), dialogMessages());
        controller.pause().stop().destroy();

        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // versionCode 0 lets the server's version count as newer. The update prompt for 1.0
        // arrives after the version reply, while the GPS message is the first one showing.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        // Clears the first launch's dialogs so they are not counted again.
        ShadowDialog.reset();
        launch();
        assertEquals("GPS未开启，开启后定位更准确，是否前往设置？", dialogMessages().get(0));
        TestServers.waitFor(() -> dialogMessages().contains("发现新版本1.0，是否更新？"));
    }

    @Test
    public void backTwiceExits() {
        MainActivity activity = launch();
        // The first back press shows the toast and keeps the screen; the second finishes it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出桩者", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void buttonsOpenRecommendationsMessagesAndTheCustomerServiceFaq() {
        MainActivity activity = launch();
        // The recommend and activity buttons start RecommendActivity and MessageCenterActivity.
        activity.findViewById(R.id.recommend).performClick();
        assertEquals(RecommendActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.activity).performClick();
        assertEquals(MessageCenterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.customer_service).performClick();
        // Customer service is built from the intent the button started, and its FAQ list must hold
        // four entries, with the first label checked by its question prefix.
        ActivityController<CustomerServiceActivity> service = Robolectric.buildActivity(CustomerServiceActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        ListView faq = service.get().findViewById(R.id.list_view);
        assertEquals(4, faq.getAdapter().getCount());
        assertTrue(text(faq.getAdapter().getView(0, null, faq), R.id.label).startsWith("问：如何扫码充电？"));
        service.pause().stop().destroy();
    }
}
