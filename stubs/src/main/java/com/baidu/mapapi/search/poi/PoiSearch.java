/*
 * Places are read once and shared by every instance. A place matches when the option's city starts
 * with its city, e.g. 北京市 with 北京. searchInCity always returns true. An empty page, or a pageNum
 * below 1, gives a null list.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu place search service. searchInCity looks the keyword up in the name or
 * address of a small place list on the class path (poi_places.json, shipped in
 * stubs/src/main/resources) and delivers the asked page to the listener on the main thread.
 */
public class PoiSearch {

    private static final String PLACES = "poi_places.json";
    private static List<PoiInfo> sPlaces;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener mListener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        mListener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        List<PoiInfo> hits = new ArrayList<>();
        for (PoiInfo place : places()) {
            if (option.mCity != null && option.mCity.startsWith(place.city)
                    && (place.name.contains(option.mKeyword) || place.address.contains(option.mKeyword))) {
                hits.add(place);
            }
        }
        int from = (option.mPageNum - 1) * option.mPageCapacity;
        int to = Math.min(hits.size(), from + option.mPageCapacity);
        final PoiResult result = new PoiResult(from >= 0 && from < to
                ? new ArrayList<>(hits.subList(from, to)) : null);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        mListener = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    private static synchronized List<PoiInfo> places() {
        if (sPlaces == null) {
            sPlaces = new ArrayList<>();
            try (InputStream in = PoiSearch.class.getClassLoader().getResourceAsStream(PLACES)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                JSONArray array = new JSONArray(out.toString("UTF-8"));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jo = array.getJSONObject(i);
                    PoiInfo place = new PoiInfo();
                    place.name = jo.getString("name");
                    place.address = jo.getString("address");
                    place.city = jo.getString("city");
                    place.location = new LatLng(jo.getDouble("lat"), jo.getDouble("lng"));
                    sPlaces.add(place);
                }
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("cannot read " + PLACES, e);
            }
        }
        return sPlaces;
    }
}
