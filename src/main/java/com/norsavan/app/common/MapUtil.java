/*
 * Hands navigation to an installed map app by building a deep-link URI from a latitude, longitude
 * and destination name and starting it as an Intent. Each entry point first checks the target
 * package with AppManager.isInstall and shows a short Toast when it is missing. The Baidu link
 * takes the coordinates as given, while the Amap link gets them converted through
 * LocationUtil.bd09ToGcj02.
 */
package com.norsavan.app.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.norsavan.app.utils.AppManager;
import com.norsavan.app.utils.LocationUtil;

public class MapUtil {

    /**
     * 启动百度地图导航(Native)
     */
    public static void startBDMapToNavi(Context mContext, double lat, double lon, String destination) {
        if (AppManager.isInstall(mContext, "com.baidu.BaiduMap")) {
            Intent intent = new Intent();
            // Uri.encode escapes the destination so that spaces or an ampersand in it cannot split
            // the query string.
            intent.setData(Uri.parse("baidumap://map/navi?location="
                    + lat + "," + lon + "&query=" + Uri.encode(destination)));
            mContext.startActivity(intent);
        } else {
            Toast.makeText(mContext, "您还未安装百度地图客户端", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 启动高德地图导航(Native)
     */
    public static void startGaoDeMapToNavi(Context mContext, double lat, double lon, String destination) {
        if (AppManager.isInstall(mContext, "com.autonavi.minimap")) {
            // 百度坐标转换为高德坐标
            double[] location = LocationUtil.bd09ToGcj02(lat, lon);
            Log.e("startMapClientToNavi", "onClick: >>>>>>>>>>>>>>>" + location[0] + "-------" + location[1]);
            String uriString = "androidamap://navi?sourceApplication=appname&&poiname=" + Uri.encode(destination) + "&lat=" + location[0] + "&lon=" + location[1] + "&dev=1&style=2";
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse(uriString));
            // setPackage limits resolution to the Amap app, so no other app that accepts this
            // scheme can take the intent.
            intent.setPackage("com.autonavi.minimap");
            mContext.startActivity(intent);
        } else {
            Toast.makeText(mContext, "您还未安装高德地图客户端", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 安装且启动地图导航(Native)
     */
    public static void startMapClientToNavi(Context mContext, double lat, double lon, String destination) {
        Intent intent = new Intent();
//        先使用百度地图，未安装百度地图时使用高德地图
        if (AppManager.isInstall(mContext, "com.baidu.BaiduMap")) {// 百度坐标系
            intent.setData(Uri.parse("baidumap://map/navi?location="
                    + lat + "," + lon + "&query=" + Uri.encode(destination)));
            mContext.startActivity(intent);
        } else if (AppManager.isInstall(mContext, "com.autonavi.minimap")) {  // 高德坐标系
            double[] location = LocationUtil.bd09ToGcj02(lat, lon);
            Log.e("startMapClientToNavi", "onClick: >>>>>>>>>>>>>>>" + location[0] + "-------" + location[1]);
            String uriString = "androidamap://navi?sourceApplication=appname&&poiname=" + Uri.encode(destination) + "&lat=" + location[0] + "&lon=" + location[1] + "&dev=1&style=2";
            // The same Intent object serves both branches; only this branch sets an action, a
            // category and a package.
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse(uriString));
            intent.setPackage("com.autonavi.minimap");
            mContext.startActivity(intent);
        } else {
            Toast.makeText(mContext, "您还未安装百度地图客户端或高德地图客户端", Toast.LENGTH_SHORT).show();
        }
    }
}
