package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu search SDK's in-city search request. Pages are counted from 1, as the
 * app's only caller asks for its first page with pageNum(1).
 */
public class PoiCitySearchOption {

    String mCity;
    String mKeyword;
    int mPageCapacity = 10;
    int mPageNum = 1;

    public PoiCitySearchOption city(String city) {
        mCity = city;
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        mKeyword = keyword;
        return this;
    }

    public PoiCitySearchOption pageCapacity(int pageCapacity) {
        mPageCapacity = pageCapacity;
        return this;
    }

    public PoiCitySearchOption pageNum(int pageNum) {
        mPageNum = pageNum;
        return this;
    }
}
