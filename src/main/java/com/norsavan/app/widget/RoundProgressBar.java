/*
 * Draws a progress ring. setProgress clamps the value and requests a redraw. onDraw sizes
 * everything from the smaller side and draws a grey full circle, a teal arc from the top and the
 * percentage in the centre. One Paint is reused and its style and colour are reset before each
 * drawing step.
 */
package com.norsavan.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色底环上画出进度弧，中间显示百分比。
 */
public class RoundProgressBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private static final int MAX = 100;
    /**
     * Always in 0..MAX once set through setProgress.
     */
    private int progress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 设置进度，超出 0..100 的值按两端处理
     */
    public void setProgress(int progress) {
        // 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float ringWidth = size / 12;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // A stroke is centred on its path, so shrinking the radius by the ring width keeps it
        // inside: at 240px the ring is 20px and the radius 100, and the outer edge sits at 110.
        float radius = size / 2 - ringWidth;

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(ringWidth);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, radius, mPaint);

        mPaint.setColor(0xFF17B4A3);
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // -90 degrees is 12 o'clock, and the arc sweeps clockwise: progress 25 sweeps 90 degrees.
        canvas.drawArc(mOval, -90, 360f * progress / MAX, false, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(size / 5);
        // ascent is negative, so subtracting half of descent plus ascent lowers the baseline until
        // the glyphs are centred on cy.
        canvas.drawText(progress + "%", cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
    }
}
