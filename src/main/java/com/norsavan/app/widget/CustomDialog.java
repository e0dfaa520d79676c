/*
 * Builds a message dialog entirely in code. Builder collects a title, a message and up to two
 * button texts with their listeners. create lays these out as a white rounded card inside a
 * transparent window 4/5 of the screen wide. A button click calls its listener with the dialog and
 * BUTTON_POSITIVE or BUTTON_NEGATIVE, and the dialog never dismisses itself.
 */
package com.norsavan.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示对话框：标题、内容和一到两个按钮，由 {@link Builder} 创建。
 * 按钮的点击交给调用方的监听器，是否关闭对话框由监听器决定。
 */
public class CustomDialog extends Dialog {

    private CustomDialog(Context context) {
        super(context);
        // Must come before setContentView, which create calls later, and removes the window's
        // title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the rounded card show.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Setters return the builder for chaining. Each call to create builds a new dialog from the
     * current fields.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            // The int overloads resolve the string resource at once using the builder's context.
            return setPositiveButton(context.getString(textId), listener);
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(textId), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context);
            // 20dp of padding, so 40px at density 2.
            int pad = dp(20);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(dp(8));
            root.setBackgroundDrawable(bg);

            // A null title or message adds no view, but an empty string still adds an empty
            // TextView.
            if (title != null) {
                TextView titleView = textView(title, 18, 0xFF333333);
                // The title has no bottom padding, because the message's top padding already
                // separates the two.
                titleView.setPadding(pad, pad, pad, 0);
                root.addView(titleView);
            }
            if (message != null) {
                TextView messageView = textView(message, 16, 0xFF666666);
                messageView.setPadding(pad, pad, pad, pad);
                root.addView(messageView);
            }

            View line = new View(context);
            line.setBackgroundColor(0xFFDDDDDD);
            // A 1px divider is added even when no buttons are set.
            root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

            // The row is horizontal by default, and width 0 with weight 1 splits it equally. The
            // positive button is added first, so it sits on the left.
            LinearLayout buttons = new LinearLayout(context);
            if (positiveText != null) {
                buttons.addView(button(dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE),
                        new LinearLayout.LayoutParams(0, dp(48), 1));
            }
            if (negativeText != null) {
                buttons.addView(button(dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE),
                        new LinearLayout.LayoutParams(0, dp(48), 1));
            }
            root.addView(buttons);

            dialog.setContentView(root);
            // Set after setContentView: a 1080px-wide screen gives an 864px dialog.
            dialog.getWindow().setLayout(context.getResources().getDisplayMetrics().widthPixels * 4 / 5,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            return dialog;
        }

        private TextView textView(String text, int sp, int color) {
            TextView view = new TextView(context);
            view.setText(text);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            view.setTextColor(color);
            view.setGravity(Gravity.CENTER);
            return view;
        }

        private TextView button(final CustomDialog dialog, String text,
                                final DialogInterface.OnClickListener listener, final int which) {
            TextView view = textView(text, 16, 0xFF17B4A3);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // which lets one shared listener tell the two buttons apart.
                    listener.onClick(dialog, which);
                }
            });
            return view;
        }

        private int dp(int value) {
            // Truncates instead of rounding: 8dp at density 2.625 is 21.0, and 20dp at 2.75 is 55.
            return (int) (value * context.getResources().getDisplayMetrics().density);
        }
    }
}
