/*
 * Shows a full-width popup at the bottom of the screen and dims the activity window while it is
 * visible. Full opacity is restored when the popup is dismissed for any reason.
 */
package com.norsavan.app.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 底部弹窗
 */
public class PopupWindowUtil {

    /**
     * 创建并在底部显示弹窗，显示期间窗口透明度设为alpha，关闭后恢复。
     * parentView未挂到窗口上时（调用方传入的是重新inflate的布局），改用activity的窗口。
     */
    public static PopupWindow initPopupWindow(final Activity activity, View contentView, View parentView, float alpha) {
        // The final true makes the popup focusable, so it receives key events such as back.
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background is set so that, on older platform versions, touching outside and pressing
        // back dismiss the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        // Runs on every dismissal path, whether by outside touch, the back key or a call to
        // dismiss.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(activity, 1.0f);
            }
        });
        // A null window token means the view is not attached, and showAtLocation needs a token, so
        // the decor view of the activity's window is used instead.
        View anchor = parentView != null && parentView.getWindowToken() != null ? parentView : activity.getWindow().getDecorView();
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        // Set after showing, and applies to the whole activity window: 0.5 makes it half
        // transparent.
        setWindowAlpha(activity, alpha);
        return popupWindow;
    }

    private static void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}
