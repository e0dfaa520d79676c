package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's overlay description. Markers are the only kind the app adds.
 */
public abstract class OverlayOptions {
}
