package com.baidu.mapapi.map;

import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Stand-in for the Baidu map SDK's map controller. Each marker becomes an ImageView with its icon
 * in the MapView (the view's tag is its Marker) and a tap on it goes to the OnMarkerClickListener.
 * The info window is an ImageView too (tag: the InfoWindow). Map status and my-location data are
 * only stored; the my-location display settings are ignored.
 */
public class BaiduMap {

    private final MapView mMapView;
    private OnMarkerClickListener mMarkerClickListener;
    private OnMapClickListener mMapClickListener;
    private View mInfoWindowView;
    private MapStatus mMapStatus;
    private boolean mMyLocationEnabled;
    private MyLocationData mMyLocationData;

    BaiduMap(MapView mapView) {
        mMapView = mapView;
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mMapClickListener = listener;
    }

    /**
     * Removes every marker and the info window.
     */
    public void clear() {
        mMapView.removeAllViews();
        mInfoWindowView = null;
    }

    public void addOverlays(List<OverlayOptions> options) {
        for (OverlayOptions option : options) {
            MarkerOptions markerOptions = (MarkerOptions) option;
            final Marker marker = new Marker(markerOptions.mPosition, markerOptions.mExtraInfo);
            ImageView view = new ImageView(mMapView.getContext());
            view.setImageBitmap(markerOptions.mIcon.getBitmap());
            view.setTag(marker);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMarkerClickListener != null) {
                        mMarkerClickListener.onMarkerClick(marker);
                    }
                }
            });
            mMapView.addView(view);
        }
    }

    public void showInfoWindow(final InfoWindow infoWindow) {
        hideInfoWindow();
        ImageView view = new ImageView(mMapView.getContext());
        view.setImageBitmap(infoWindow.mBitmap.getBitmap());
        view.setTag(infoWindow);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindow.mListener != null) {
                    infoWindow.mListener.onInfoWindowClick();
                }
            }
        });
        mMapView.addView(view);
        mInfoWindowView = view;
    }

    public void hideInfoWindow() {
        if (mInfoWindowView != null) {
            mMapView.removeView(mInfoWindowView);
            mInfoWindowView = null;
        }
    }

    public void animateMapStatus(MapStatusUpdate update) {
        mMapStatus = update.apply(mMapStatus);
    }

    public MapStatus getMapStatus() {
        return mMapStatus;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        mMyLocationData = data;
    }

    public MyLocationData getLocationData() {
        return mMyLocationData;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
    }

    /**
     * A tap on the MapView. There is no projection, so it reports the map centre.
     */
    void onMapTap() {
        if (mMapClickListener != null) {
            mMapClickListener.onMapClick(mMapStatus != null ? mMapStatus.target : null);
        }
    }
}
