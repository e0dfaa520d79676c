package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

/**
 * Stand-in for the Baidu search SDK's search result: one page of places. getAllPoi() is null when
 * the page is empty.
 */
public class PoiResult {

    private final List<PoiInfo> mAllPoi;

    PoiResult(List<PoiInfo> allPoi) {
        mAllPoi = allPoi;
    }

    public List<PoiInfo> getAllPoi() {
        return mAllPoi;
    }

    /**
     * Address-type hits (as opposed to places). The stand-in's place list has none.
     */
    public List<PoiInfo> getAllAddr() {
        return null;
    }

    @Override
    public String toString() {
        return "PoiResult{" + mAllPoi + "}";
    }
}
