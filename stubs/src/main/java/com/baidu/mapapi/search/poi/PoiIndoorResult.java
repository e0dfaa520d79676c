package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu search SDK's indoor search result. The app never searches indoors.
 */
public class PoiIndoorResult {
}
