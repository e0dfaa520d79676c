/*
 * Converts dp to pixels using the display density.
 */
package com.norsavan.app.utils;

import android.content.Context;

/**
 * 尺寸单位转换
 */
public class DensityUtils {

    public static int dp2px(Context context, float dpVal) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
        // 0.5, which becomes 5px.
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
