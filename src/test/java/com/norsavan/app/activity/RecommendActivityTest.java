/*
 * Robolectric tests of the station recommendation screen. Setup stores a device position and city
 * in the "SP_Cdy" preferences, the screen lists that city's stations from the test server, and the
 * tests check sorting, distance text, filtering by the search box, opening a station, changing
 * city through CityListActivity and the failure path with an unreachable backend. Each test calls
 * open(), which sets the controller that tearDown destroys.
 */
package com.norsavan.app.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavan.app.R;
import com.norsavan.app.TestServers;
import com.norsavan.app.utils.Retrofit2Util;
import com.norsavan.app.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecommendActivityTest {
    static {
        TestServers.start();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<RecommendActivity> controller;

    @Before
    public void deviceStandsWestOfTheStationsInGuangzhou() {
        // What MainActivity stores from a location fix; the stations lie 7 to 14 km away (sorted as numbers, not text)
        SPUtils sp = SPUtils.getInstance(app, "SP_Cdy");
        sp.put("device_longitude", "113.33");
        sp.put("device_latitude", "23.15");
        sp.put("LOCATION_CITY", "广州市");
    }

    @After
    public void tearDown() {
        // Relies on open() having set the controller; a test that never calls it would fail here.
        controller.pause().stop().destroy();
    }

    private RecommendActivity open() {
        // setup() runs create, start and resume, so the screen's load request is already sent when
        // open returns.
        controller = Robolectric.buildActivity(RecommendActivity.class, new Intent(app, RecommendActivity.class)).setup();
        return controller.get();
    }

    /**
     * Builds each row from the adapter with no recycled view and reads the text of the given id,
     * so rows that are not on screen are read too.
     */
    private static List<String> rows(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void listsTheStoredCitysStationsNearestFirstAndFiltersThemByAddress() {
        RecommendActivity activity = open();
        ListView list = activity.findViewById(R.id.list_view);
        // Four stations are what the server returns for the stored city, so this waits until they
        // are listed.
        TestServers.waitFor(() -> list.getAdapter().getCount() == 4);

        assertEquals("广州市", ((TextView) activity.findViewById(R.id.city)).getText().toString());
        assertEquals(Arrays.asList("车陂公交总站充电站", "天河科技园充电站", "黄埔大道停车场充电站", "科学城充电站"), rows(list, R.id.station_name));
        View first = list.getAdapter().getView(0, null, list);
        // Sorting by text would put "11.6km" and "13.32km" ahead of "7.39km"; the expected order
        // shows the sort goes by distance value.
        assertEquals(Arrays.asList("7.39km", "9.77km", "11.6km", "13.32km"), rows(list, R.id.distance));
        assertEquals("慢(1)", ((TextView) first.findViewById(R.id.slow_count)).getText().toString());
        assertEquals("快(2)", ((TextView) first.findViewById(R.id.fast_count)).getText().toString());
        assertEquals("2.00元/度", ((TextView) first.findViewById(R.id.charging_fees)).getText().toString());

        ((EditText) activity.findViewById(R.id.search_edt)).setText("黄埔");
        assertEquals(Arrays.asList("黄埔大道停车场充电站", "科学城充电站"), rows(list, R.id.station_name));
        // Position 1 is the second row of the filtered list, whose station id is sent as "4" in
        // the detail intent.
        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChargingStationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("4", detail.getStringExtra("stationId"));

        ((EditText) activity.findViewById(R.id.search_edt)).setText("");
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void theChosenCityReloadsTheListAndACityWithoutStationsShowsNoData() {
        RecommendActivity activity = open();
        ListView list = activity.findViewById(R.id.list_view);
        TestServers.waitFor(() -> list.getAdapter().getCount() == 4);

        // Changing the city reloads the list from the server, so the count has to be awaited
        // again.
        pickCity(activity, "深圳市");
        assertEquals("深圳市", ((TextView) activity.findViewById(R.id.city)).getText().toString());
        TestServers.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("深圳湾充电站"), rows(list, R.id.station_name));

        pickCity(activity, "北京市");
        // For a city with no stations, the empty message is shown and the list itself is hidden.
        TestServers.waitFor(() -> activity.findViewById(R.id.no_data_msg).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    /** Taps the city label, picks the city in CityListActivity and hands its result back. */
    private static void pickCity(RecommendActivity activity, String name) {
        activity.findViewById(R.id.city).performClick();
        // The city label must start CityListActivity; that intent is reused below as the request
        // whose result is delivered.
        Intent toCities = shadowOf(activity).getNextStartedActivity();
        assertEquals(CityListActivity.class.getName(), toCities.getComponent().getClassName());
        ActivityController<CityListActivity> cities = Robolectric.buildActivity(CityListActivity.class, toCities).setup();
        ListView cityList = cities.get().findViewById(R.id.list_view);
        // The city list loads asynchronously, so this waits until the wanted name is among its
        // rows.
        TestServers.waitFor(() -> rows(cityList, R.id.label).contains(name));
        int position = rows(cityList, R.id.label).indexOf(name);
        cityList.performItemClick(null, position, position);
        assertTrue(cities.get().isFinishing());
        // Passes the picker's own result code and intent back, as the system would when the picker
        // finishes.
        shadowOf(activity).receiveResult(toCities, shadowOf(cities.get()).getResultCode(), shadowOf(cities.get()).getResultIntent());
        cities.pause().stop().destroy();
    }

    @Test
    public void aFailureShowsTheErrorToastAndCloses() throws Exception {
        // The backend is unreachable: the app's shared Retrofit points at a closed port while the screen loads.
        Field shared = Retrofit2Util.class.getDeclaredField("retrofit");
        // The field is private and static, so access has to be allowed before reading and
        // replacing it.
        shared.setAccessible(true);
        // Kept so the finally block can restore the shared instance for later tests in the same
        // process.
        Object saved = shared.get(null);
        // Nothing listens on port 1 of localhost, so the request fails quickly with a connection
        // error.
        shared.set(null, new Retrofit.Builder().baseUrl("http://127.0.0.1:1/").build());
        try {
            Activity activity = open();
            TestServers.waitFor(activity::isFinishing);
            assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
        } finally {
            shared.set(null, saved);
        }
    }
}
