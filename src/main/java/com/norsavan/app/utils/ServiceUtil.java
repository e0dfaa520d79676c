/*
 * Checks whether a service with the given class name is running by scanning ActivityManager's list
 * of running services.
 */
package com.norsavan.app.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 服务状态
 */
public class ServiceUtil {

    /**
     * 名为serviceName（完整类名）的服务是否在运行
     */
    public static boolean isServiceWork(Context context, String serviceName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // MAX_VALUE removes the limit on list length. On recent Android versions the list holds
        // only the caller's own services.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : services) {
            // The comparison is exact, so a fully qualified class name is required.
            if (info.service.getClassName().equals(serviceName)) {
                return true;
            }
        }
        return false;
    }
}
