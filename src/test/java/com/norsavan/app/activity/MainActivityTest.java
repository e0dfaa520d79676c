package com.norsavan.app.activity;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.norsavan.app.R;
import com.norsavan.app.TestServers;
import com.norsavan.app.entity.OtherStation;
import com.norsavan.app.utils.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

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
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private MainActivity launch() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        moveDeviceTo(23.16, 113.42);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private void moveDeviceTo(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setAccuracy(10f);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idleMainLooper();
    }

    /** The station ids of our markers and the names of the other operators' markers on the map. */
    private static Set<String> markers(MapView map) {
        Set<String> names = new TreeSet<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            if (map.getChildAt(i).getTag() instanceof Marker) {
                Marker marker = (Marker) map.getChildAt(i).getTag();
                OtherStation other = (OtherStation) marker.getExtraInfo().getSerializable("otherStation");
                names.add(other != null ? other.name : marker.getExtraInfo().getString("stationId"));
            }
        }
        return names;
    }

    private static View markerView(MapView map, String name) {
        for (int i = 0; i < map.getChildCount(); i++) {
            if (map.getChildAt(i).getTag() instanceof Marker) {
                Marker marker = (Marker) map.getChildAt(i).getTag();
                OtherStation other = (OtherStation) marker.getExtraInfo().getSerializable("otherStation");
                if (name.equals(other != null ? other.name : marker.getExtraInfo().getString("stationId"))) {
                    return map.getChildAt(i);
                }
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
        TestServers.waitFor(() -> markers(map).equals(ALL_MARKERS));
        return map;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static final Set<String> ALL_MARKERS = new TreeSet<>(Arrays.asList("1", "2", "3", "4", "5",
            "员村电动汽车充电站", "华南快速充电站", "东圃商业中心充电站"));

    @Test
    public void homeMapShowsMyLocationAndTheStationsRecentresAndRefreshes() {
        MainActivity activity = launch();
        MapView map = activity.findViewById(R.id.bmapview);
        BaiduMap baiduMap = map.getMap();
        TestServers.waitFor(() -> markers(map).equals(ALL_MARKERS));

        assertTrue(baiduMap.isMyLocationEnabled());
        assertEquals(23.16, baiduMap.getLocationData().latitude, 1e-9);
        assertEquals(113.42, baiduMap.getMapStatus().target.longitude, 1e-9);
        assertEquals(12.0f, baiduMap.getMapStatus().zoom, 0f);
        assertEquals("113.42", SPUtils.getInstance(activity, "SP_Cdy").get("device_longitude", ""));

        moveDeviceTo(23.2, 113.5);
        assertEquals(23.2, baiduMap.getLocationData().latitude, 1e-9);
        assertEquals(23.16, baiduMap.getMapStatus().target.latitude, 1e-9);
        activity.findViewById(R.id.location).performClick();
        assertEquals(23.2, baiduMap.getMapStatus().target.latitude, 1e-9);

        View oldMarker = map.getChildAt(0);
        activity.findViewById(R.id.refresh).performClick();
        AnimationDrawable spinner = (AnimationDrawable) activity.findViewById(R.id.refresh).getBackground();
        assertTrue(spinner.isRunning());
        idleMainLooper(2500, TimeUnit.MILLISECONDS);
        TestServers.waitFor(() -> markers(map).equals(ALL_MARKERS) && !spinner.isRunning());
        assertEquals(-1, map.indexOfChild(oldMarker));
    }

    @Test
    public void tappingOurMarkerShowsItsDetailsAndOpensTheDetailScreenOrANavigationApp() {
        MainActivity activity = launch();
        MapView map = mapWithMarkers(activity);

        markerView(map, "2").performClick();
        assertTrue(hasInfoWindow(map));
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        TestServers.waitFor(() -> text(popup, R.id.tv_station_name).equals("车陂公交总站充电站"));
        assertEquals("快充2个", text(popup, R.id.tv_count_fast));
        assertEquals("慢充1个", text(popup, R.id.tv_count_slow));
        assertEquals("1.97km", text(popup, R.id.tv_distance));
        assertEquals("蓝桥电力", text(popup, R.id.operator));
        assertEquals("电费:1.20/度;服务费:0.80/度;停车费:按物业停车场收费", text(popup, R.id.tv_charge_description));

        popup.findViewById(R.id.btn_detail).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChargingStationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("stationId"));

        popup.findViewById(R.id.btn_navigation).performClick();
        View chooser = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("确定要导航到广州市天河区车陂路88号?", text(chooser, R.id.tv_title));
        chooser.findViewById(R.id.btn_map_baidu).performClick();
        assertEquals("您还未安装百度地图客户端", ShadowToast.getTextOfLatestToast());

        PackageInfo gaode = new PackageInfo();
        gaode.packageName = "com.autonavi.minimap";
        shadowOf(app.getPackageManager()).installPackage(gaode);
        popup.findViewById(R.id.btn_navigation).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_map_gaode).performClick();
        Intent navi = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", navi.getPackage());
        assertTrue(navi.getDataString().startsWith("androidamap://navi?"));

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
        assertEquals("共6个电桩", text(popup, R.id.tv_count_fast));
        assertEquals(View.GONE, popup.findViewById(R.id.tv_count_slow).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.tv_charge_description).getVisibility());
        assertEquals("聚电", text(popup, R.id.operator));
        assertEquals("暂无", text(popup, R.id.tv_payment_way));
        assertFalse(popup.findViewById(R.id.btn_detail).isClickable());
    }
}
