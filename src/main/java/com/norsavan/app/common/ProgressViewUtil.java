/*
 * Creates a centred, indeterminate spinner and attaches it directly to an activity's content
 * frame, so it overlays whatever layout was set there.
 */
package com.norsavan.app.common;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 覆盖在页面中央的旋转进度条
 */
public class ProgressViewUtil {

    /**
     * 加到activity的内容层上，初始为GONE；drawable为null时用系统样式
     */
    public static ProgressBar createProgressBar(Activity activity, Drawable drawable) {
        ProgressBar progressBar = new ProgressBar(activity);
        progressBar.setIndeterminate(true);
        if (drawable != null) {
            progressBar.setIndeterminateDrawable(drawable);
        }
        // Starts hidden, and callers toggle its visibility. Because it is added last to the
        // FrameLayout, it draws on top of the existing content.
        progressBar.setVisibility(View.GONE);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return progressBar;
    }
}
