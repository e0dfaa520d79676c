package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu search SDK's result listener (the three-method form the app
 * implements). Only onGetPoiResult is ever called by the stand-in.
 */
public interface OnGetPoiSearchResultListener {

    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);

    void onGetPoiIndoorResult(PoiIndoorResult result);
}
