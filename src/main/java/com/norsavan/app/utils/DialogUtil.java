/*
 * Builds a ProgressDialog with its message and flags set, but does not show it; showing and
 * dismissing are left to the caller.
 */
package com.norsavan.app.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 对话框工具
 */
public class DialogUtil {

    /**
     * 创建（未显示的）进度对话框，由调用方show
     */
    public static ProgressDialog createProgressDialog(Context context, String message, boolean cancelable, boolean indeterminate) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        // With cancelable false, neither the back key nor an outside touch dismisses the dialog.
        dialog.setCancelable(cancelable);
        dialog.setIndeterminate(indeterminate);
        return dialog;
    }
}
