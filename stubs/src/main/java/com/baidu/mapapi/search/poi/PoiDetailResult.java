package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu search SDK's place detail result. The app never asks for details.
 */
public class PoiDetailResult {
}
