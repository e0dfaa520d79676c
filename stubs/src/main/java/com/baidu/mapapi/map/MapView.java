package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Baidu map SDK's MapView. It draws no map tiles: the markers and the info
 * window that the app adds through getMap() appear as child views, and a tap on the view itself
 * is a tap on the map. The lifecycle calls have nothing to do.
 */
public class MapView extends FrameLayout {

    private final BaiduMap mMap = new BaiduMap(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    public void showZoomControls(boolean show) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    public boolean performClick() {
        super.performClick();
        mMap.onMapTap();
        return true;
    }
}
