/*
 * Keeps a process-wide stack of activities that callers push onto with addActivity, so the app can
 * find the top activity or finish many activities at once. The stack is static, so every instance
 * shares it. finishAllActivity walks a copy of the stack and passes each activity to
 * finishActivity, which removes it and finishes it if it is still alive. Two static helpers ask
 * the system whether this package's process is in the foreground and whether another package is
 * installed.
 */
package com.norsavan.app.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Activity栈管理
 */
public class AppManager {
    /**
     * Order follows the addActivity calls, and the last element is treated as the top.
     */
    private static Stack<Activity> activityStack = new Stack<>();
    private static AppManager instance;

    private AppManager() {
    }

    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 当前Activity（栈顶）
     */
    public Activity getCurrentActivity() {
        // Throws NoSuchElementException when nothing was added or every activity has been removed.
        return activityStack.lastElement();
    }

    /**
     * 移出栈并结束；在onDestroy中调用时已销毁的Activity不再finish
     */
    public void finishActivity(Activity activity) {
        // Removing before finishing means a later call from the same activity's onDestroy only
        // removes a missing element, which does nothing.
        activityStack.remove(activity);
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.finish();
        }
    }

    /**
     * 结束除cls以外的所有Activity
     */
    public void finishAllActivity(Class<?> cls) {
        // Iterates over a copy because finishActivity removes from activityStack, which would
        // break iteration over the live stack.
        for (Activity activity : new ArrayList<>(activityStack)) {
            // A null cls finishes everything. Matching uses the exact class, so subclasses of cls
            // are finished too.
            if (cls == null || !cls.equals(activity.getClass())) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 退出应用程序
     */
    public void AppExit(Context context) {
        finishAllActivity(null);
    }

    /**
     * 应用是否在前台
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // The process name must equal the package name, so only a process running under the
            // default name counts.
            if (process.processName.equals(context.getPackageName())
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否安装了某应用
     */
    public static boolean isInstall(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra package details, since only whether the lookup throws
            // matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
