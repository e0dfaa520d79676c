package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's tapped map label. The stand-in map has no labels, so none is
 * ever reported.
 */
public class MapPoi {
}
