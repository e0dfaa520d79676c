/*
 * Draws the view's background bitmap into an offscreen layer, then paints a solid rectangle over
 * it with SRC_IN, so the progress colour shows only where the bitmap is opaque and fills from the
 * bottom up in proportion to progress/max. The constructor reads the progress and colour
 * attributes and builds the paint and transfer mode. onDraw relies on the bitmap and rectangles
 * that onSizeChanged builds, which the framework calls after layout and before the first draw.
 * setProgress stores the clamped value and posts a redraw, and onDraw turns that value into the
 * rectangle's top edge.
 */
package com.norsavan.app.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.norsavan.app.R;

public class XfermodeProgressView extends View {

	private static final String TAG = "XfermodeProgressView";

	/**
	 * 图片的宽
	 */
	private int mBitWidth;
	/**
	 * 图片的高
	 */
	private int mBitHeight;
	/**
	 * 图片的bitmap
	 */
	private Bitmap mBitmap;
	/**
	 * 图片的画笔
	 */
	private Paint mBitPaint;
	/**
	 * 图片源矩形区域
	 */
	private Rect mSrcRect;
	/**
	 * 图片目的矩形区域
	 */
	private Rect mDestRect;
	/**
	 * 图片动态矩形区域
	 */
	private Rect mDynamicRect;
	/**
	 * Xfermode
	 */
	private PorterDuffXfermode mXfermode;

	/**
	 * 进度开始的位置
	 */
	private int mStart;
	/**
	 * 进度终点的位置
	 */
	private int mEnd;

	/**
	 * 最大值
	 */
	private int max = 100;
	/**
	 * 当前进度
	 */
	private int progress;
	/**
	 * 矩形顶部的坐标
	 */
	private int mCurrentTop;

	private Resources mResources;
	/**
	 * 进度条颜色
	 */
	private int progressColor;

	public XfermodeProgressView(Context context) {
		this(context, null);
	}

	public XfermodeProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public XfermodeProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mResources = getResources();
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.XfermodeProgressView);
		// Falls back to 50 when the layout sets no progress attribute.
		progress = mTypedArray.getInt(R.styleable.XfermodeProgressView_progress, 50);
		// Falls back to the app's main colour resource when no colour attribute is given.
		progressColor = mTypedArray.getInt(R.styleable.XfermodeProgressView_progressColor, mResources.getColor(R.color.color_main));
		mTypedArray.recycle();
		// Runs after the attributes are read because initPaint copies progressColor into the
		// paint.
		initBitmap();
		initPaint();
		initXfermode();
	}

	/**
	 * 初始化Xfermode
	 */
	private void initXfermode() {
		// With SRC_IN, the rectangle's pixels survive only where the bitmap already drawn in the
		// layer has alpha, which turns the bitmap into a mask.
		mXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
	}

	/**
	 * 初始化画笔
	 */
	private void initPaint() {
		mBitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Smooths the bitmap when mSrcRect is scaled into mDestRect.
		mBitPaint.setFilterBitmap(true);
		mBitPaint.setDither(true);
		// This colour fills the progress rectangle; the bitmap draw ignores it.
		mBitPaint.setColor(progressColor);
	}

	private void initBitmap() {
	}

	/**
	 * 绘制图片
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The top is set before drawing, so each draw shows the current progress. Height 200,
		// progress 30, max 100 gives 200 - 60 = 140.
		mCurrentTop = (int) (mBitHeight - mBitHeight * (float)this.progress/max);
		System.out.println("mCurrentTop:::"+mCurrentTop);
		mDynamicRect.top = mCurrentTop;

		// 保存图层
		int saveLayer = canvas.saveLayer(0, 0, mBitWidth, mBitHeight, mBitPaint, Canvas.ALL_SAVE_FLAG);
		canvas.drawBitmap(mBitmap, mSrcRect, mDestRect, mBitPaint);
		// Set only after the bitmap is drawn so that the bitmap itself paints normally.
		mBitPaint.setXfermode(mXfermode);
		canvas.drawRect(mDynamicRect, mBitPaint);
		// Cleared so that the next frame's bitmap draw is not masked.
		mBitPaint.setXfermode(null);
		// 恢复到之前的图层（如果没有新建保存图层的话，默认为新建的画布的图层）
		canvas.restoreToCount(saveLayer);

	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Log.e(TAG, "onMeasure");
	}

	/**
	 * 
	 * @param w
	 *            图片的宽
	 * @param h
	 *            图片的高
	 * @param oldw
	 *            旧图片的宽
	 * @param oldh
	 *            旧图片的高
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		mBitWidth = w;
		mBitHeight = h;
		// Requires the background to be a BitmapDrawable; the cast fails otherwise.
		mBitmap = ((BitmapDrawable)this.getBackground()).getBitmap();
		
		mSrcRect = new Rect(0, 0, mBitWidth, mBitHeight);
		int coordinate = (int) TypedValue.complexToDimension(20, mResources.getDisplayMetrics());
		// The destination is the full view size, shifted right and down by the same offset on both
		// axes.
		mDestRect = new Rect(coordinate, coordinate, mBitWidth + coordinate, mBitHeight + coordinate);

		mStart = mBitHeight + coordinate;
		mCurrentTop = mStart;
		mEnd = coordinate;
		// The rectangle starts with its top at its bottom edge, so it has zero height until onDraw
		// sets the top.
		mDynamicRect = new Rect(coordinate, mStart, mBitWidth + coordinate, mBitHeight + coordinate);
	}

	public synchronized int getMax() {
		return max;
	}

	public synchronized void setMax(int max) {
		// A negative max is rejected; onDraw divides by this value.
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	public synchronized int getProgress() {
		return progress;
	}

	public synchronized void setProgress(int progress) {
		System.out.println("progress::"+progress);
		// A negative value throws, but a value above max is clamped, e.g. 150 with max 100 stores
		// 100.
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
			// postInvalidate may be called from any thread; the synchronized accessors share this
			// view's lock.
			postInvalidate();
		}
	}

}
