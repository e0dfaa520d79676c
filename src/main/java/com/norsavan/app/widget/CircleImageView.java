/*
 * Shows an ImageView's picture clipped to a circle. The image is drawn normally into an offscreen
 * layer, and then a path covering everything outside the circle erases those pixels with DST_OUT.
 * The mask path is rebuilt whenever the view's size changes.
 */
package com.norsavan.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片照常绘制，圆外的部分被擦除。
 */
public class CircleImageView extends ImageView {

    private final Path mMask = new Path();
    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // DST_OUT keeps the destination only where this paint draws nothing, so every pixel the
        // mask covers is cleared.
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 圆以外的区域
        mMask.reset();
        // The largest centred circle: a 200×100 view gets centre (100, 50) and radius 50.
        mMask.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        // An inverse fill covers everything outside the circle instead of the inside.
        mMask.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without the offscreen layer, the erase would also clear whatever lies beneath the view.
        // restoreToCount composites the layer back.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        canvas.drawPath(mMask, mMaskPaint);
        canvas.restoreToCount(layer);
    }
}
