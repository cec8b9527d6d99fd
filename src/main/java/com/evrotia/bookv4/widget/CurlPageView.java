/*
 * Draws a page curl from two bitmaps and a touch point. The fold line is the perpendicular
 * bisector of the touch point and the corner at the right edge (x = mWidth, y = mCornerY).
 * foldPath clips the page on the far side of that line and mirrors the corner-side part across it
 * to draw the flap's back. startAnimation runs a Scroller, and computeScroll copies each step into
 * the shared static mTouch and redraws. When the scroll ends, the next bitmap becomes the current
 * one and the page lies flat.
 */
package com.evrotia.bookv4.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

/**
 * 仿真翻页类: the page curls about the fold line halfway between the touch point and the page's
 * right corner. Turning forward the current page curls away from the next one; turning back the
 * previous page (the second bitmap) folds back over the current one. The turned part's back is
 * filled with the back colour.
 */
@SuppressLint("ViewConstructor")
public class CurlPageView extends View {
	/** 触摸点, (-1,-1)为平放 */
	public static PointF mTouch = new PointF(-1, -1);
	/** true: 拖动书角; false: 从页边拖动, 折线竖直 */
	public static boolean pointFlag = false;
	/** true: 翻到下一页; false: 翻回上一页 */
	public static boolean directionFlag = true;
	/**
	 * Distance from the last point given to calcCornerXY to its chosen corner; canDragOver
	 * compares it with a tenth of the width.
	 */
	public static float mTouchToCornerDis = 0;

	private int mWidth;
	private int mHeight;
	/**
	 * Set by calcCornerXY; onDraw reads only mCornerY and always folds toward the right edge.
	 */
	private float mCornerX;
	private float mCornerY;
	private Bitmap mCurPageBitmap = null;
	private Bitmap mNextPageBitmap = null;
	private int mBackColor = Color.WHITE;
	private Scroller mScroller;
	/**
	 * True from startAnimation until computeScroll sees the scroller finish, so the bitmap swap
	 * happens once per turn.
	 */
	private boolean mAnimating = false;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	// 折线上一点与其法线(指向书角)
	private float mMiddleX, mMiddleY, mNormalX, mNormalY;

	public CurlPageView(Context context, int width, int height) {
		super(context);
		mWidth = width;
		mHeight = height;
		mCornerX = width;
		mCornerY = height;
		mScroller = new Scroller(context, new LinearInterpolator());
	}

	public void setBitmaps(Bitmap current, Bitmap next) {
		mCurPageBitmap = current;
		mNextPageBitmap = next;
	}

	public void setCurreBackbgColor(int color) {
		mBackColor = color;
	}

	/** 按触摸点所在的半边选书角 */
	public void calcCornerXY(float x, float y) {
		// Integer halves: with width 720, a touch at x 359 picks corner x 0 and a touch at x 360
		// picks 720.
		mCornerX = x < mWidth / 2 ? 0 : mWidth;
		mCornerY = y < mHeight / 2 ? 0 : mHeight;
		mTouchToCornerDis = (float) Math.hypot(x - mCornerX, y - mCornerY);
	}

	/** 书角在左边, 即翻回上一页 */
	public boolean DragToRight() {
		return mCornerX == 0;
	}

	public boolean canDragOver() {
		return mTouchToCornerDis > mWidth / 10;
	}

	public boolean getScrollerIsFinish() {
		return mScroller.isFinished();
	}

	/** 从mTouch起翻完: 翻下一页时卷到左边之外, 翻回上一页时把上一页放平 */
	public void startAnimation() {
		// Forward turns drive the touch to x = -mWidth, where the fold reaches x 0 and the flap
		// lies wholly off screen. Back turns drive it to x = mWidth, where the fold collapses onto
		// the right edge. Width 1000, touch at x 600: forward is dx -1600 over 680 ms, back is dx
		// 400 over 320 ms.
		int dx = (int) ((directionFlag ? -mWidth : mWidth) - mTouch.x);
		// Edge drags keep y fixed; corner drags also run y to the corner's row.
		int dy = pointFlag ? (int) (mCornerY - mTouch.y) : 0;
		mScroller.startScroll((int) mTouch.x, (int) mTouch.y, dx, dy, 200 + Math.abs(dx) * 300 / mWidth);
		mAnimating = true;
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (mScroller.computeScrollOffset()) {
			mTouch.x = mScroller.getCurrX();
			mTouch.y = mScroller.getCurrY();
			postInvalidate();
		} else if (mAnimating) {
			// 翻完后平放显示新的一页
			mAnimating = false;
			// After the swap both bitmaps are the same, which onDraw treats as a flat page.
			mCurPageBitmap = mNextPageBitmap;
			mTouch.x = -1;
			mTouch.y = -1;
			postInvalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mCurPageBitmap == null) {
			return;
		}
		// For an edge drag the touch is taken on the corner's row, giving a horizontal normal and
		// a vertical fold.
		float touchY = pointFlag ? mTouch.y : mCornerY;
		mNormalX = mWidth - mTouch.x;
		mNormalY = mCornerY - touchY;
		// A flat page: no second bitmap, both bitmaps equal, or the touch at (-1,-1).
		if (mNextPageBitmap == null || mNextPageBitmap == mCurPageBitmap || (mTouch.x == -1 && mTouch.y == -1)) {
			canvas.drawBitmap(mCurPageBitmap, 0, 0, null);
			return;
		}
		Bitmap top = directionFlag ? mCurPageBitmap : mNextPageBitmap;
		// A touch within a pixel of the corner gives a near-zero normal, which addPoint would
		// divide by, so the top page is drawn flat.
		if (mNormalX * mNormalX + mNormalY * mNormalY < 1) {
			canvas.drawBitmap(top, 0, 0, null);
			return;
		}
		// The midpoint must be set before foldPath, since side() reads it.
		mMiddleX = (mWidth + mTouch.x) / 2;
		mMiddleY = (mCornerY + touchY) / 2;
		// Example: width 100, edge drag at x 60. The normal is (40, 0) and the fold is at x 80.
		// The top page shows on x < 80, and the flap, mirrored from x 80-100, covers x 60-80.
		canvas.drawBitmap(directionFlag ? mNextPageBitmap : mCurPageBitmap, 0, 0, null);
		canvas.save();
		canvas.clipPath(foldPath(false));
		canvas.drawBitmap(top, 0, 0, null);
		canvas.restore();
		mPaint.setColor(mBackColor);
		// The flap is filled with the back colour, not with page content.
		canvas.drawPath(foldPath(true), mPaint);
	}

	/** 页面在折线哪一侧的部分; flap为true时取书角一侧, 并沿折线翻过来 */
	private Path foldPath(boolean flap) {
		float[] xs = { 0, mWidth, mWidth, 0 };
		float[] ys = { 0, 0, mHeight, mHeight };
		Path path = new Path();
		boolean first = true;
		// Walks the four page corners clockwise, keeping those on the wanted side and adding each
		// point where an edge crosses the fold line.
		for (int i = 0; i < 4; i++) {
			float da = side(xs[i], ys[i]);
			float db = side(xs[(i + 1) % 4], ys[(i + 1) % 4]);
			if (da > 0 == flap) {
				first = addPoint(path, xs[i], ys[i], flap, first);
			}
			if (da > 0 != db > 0) {
				// da and db lie on opposite sides, so k falls in [0, 1] and interpolates the
				// crossing point.
				float k = da / (da - db);
				first = addPoint(path, xs[i] + (xs[(i + 1) % 4] - xs[i]) * k, ys[i]
						+ (ys[(i + 1) % 4] - ys[i]) * k, flap, first);
			}
		}
		path.close();
		return path;
	}

	private float side(float x, float y) {
		// Signed distance to the fold, scaled by the normal's length; it is positive on the
		// corner's side.
		return (x - mMiddleX) * mNormalX + (y - mMiddleY) * mNormalY;
	}

	private boolean addPoint(Path path, float x, float y, boolean flap, boolean first) {
		if (flap) {
			// Mirrors the point across the fold: p - 2 * side / |n|^2 * n, so the corner maps onto
			// the touch point.
			float k = 2 * side(x, y) / (mNormalX * mNormalX + mNormalY * mNormalY);
			x -= k * mNormalX;
			y -= k * mNormalY;
		}
		if (first) {
			path.moveTo(x, y);
		} else {
			path.lineTo(x, y);
		}
		// Always false, so only the first kept point starts the path with moveTo.
		return false;
	}
}
