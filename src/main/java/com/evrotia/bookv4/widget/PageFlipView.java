/*
 * Draws a horizontal page turn between two page bitmaps. The moving page is drawn at offset
 * mScrollDx over the page beneath it, with a gradient shadow along its trailing edge. doTouchEvent
 * either sets the offset directly from a finger drag or starts a linear Scroller animation.
 * computeScroll then turns each Scroller step into a new offset and redraws. setBitmaps must
 * supply both pages before a turn can be drawn; with only the current page, that page is drawn
 * still.
 */
package com.evrotia.bookv4.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.evrotia.bookv4.R;

/**
 * 阅读翻页类
 */
@SuppressLint("ViewConstructor")
public class PageFlipView extends View {

	private String TAG = "PageWidget";

	public int mBeginAniX; // 初始x坐标
	public int mEndAniX; // 结束x坐标
	private int ANIM_DURATION = 400; // 动画时间

	/**
	 * Left-edge offset of the moving page. 0 shows it whole and -mWidth puts it fully off-screen
	 * to the left.
	 */
	private int mScrollDx = 0; // 动画时每帧移动的偏移量

	private Bitmap mCurPageBitmap = null, mNextPageBitmap = null;

	private int mWidth;
	private int mHeight;
	private GradientDrawable mBackShadowDrawableRL; // 左右翻页投影
	private Scroller mScroller;
	private boolean bAutoScrollAnimal = false; // 是否自动播放动画
	private boolean isNextFlag = false; // 是否翻到下一页

	private int shadowWidth;

	public PageFlipView(Context context, int mWidth, int mHeight) {
		super(context);
		// 宽度较大时缩短动画时间
		if (mWidth >= 1080) {
			ANIM_DURATION = 300;
		} else {
			ANIM_DURATION = 400;
		}
		this.mWidth = mWidth;
		this.mHeight = mHeight;

		shadowWidth = (int) context.getResources().getDimension(
				R.dimen.shadow_width);
		// 设置均匀滑动
		mScroller = new Scroller(getContext(), new LinearInterpolator());
		// Alpha falls from 100 to 0 across five stops, so the shadow fades out from left to right,
		// away from the page edge.
		int[] mBackShadowColorsFromRL = new int[] { Color.argb(100, 100, 100, 100),
				Color.argb(80, 100, 100, 100), Color.argb(40, 100, 100, 100),
				Color.argb(20, 100, 100, 100), Color.argb(0, 100, 100, 100) }; // 阴影颜色组

		mBackShadowDrawableRL = new GradientDrawable(
				GradientDrawable.Orientation.LEFT_RIGHT, mBackShadowColorsFromRL);
		mBackShadowDrawableRL.setGradientType(GradientDrawable.LINEAR_GRADIENT);

	}

	/**
	 * Clamps a drag offset of the wrong sign to 0, then scrolls from mBeginAniX across the rest of
	 * the width. A turn with no drag covers the full width.
	 */
	private void startAnimation(boolean isNext, int scrollDx) {
		// 重置偏移量
		mScrollDx = 0;
		if (isNext) { // 向左滑
			if (scrollDx < 0) {
				scrollDx = 0;
			}
			if (scrollDx == 0) {
				mBeginAniX = 0;
				mEndAniX = mWidth;
			} else {
				mBeginAniX = scrollDx;
				mEndAniX = mWidth - Math.abs(scrollDx);
			}
		} else { // 向右滑
			if (scrollDx > 0) {
				scrollDx = 0;
			}

			if (scrollDx == 0) {
				mBeginAniX = 0;
				mEndAniX = mWidth;
			} else {
				mBeginAniX = Math.abs(scrollDx);
				mEndAniX = mWidth - Math.abs(scrollDx);
			}
		}
		// 按剩余距离计算动画时长
		int duration = Math.round((1f - (float) mBeginAniX / (float) mWidth)
				* ANIM_DURATION);
		Log.d(TAG, "mBeginAniX:" + mBeginAniX + ",mEndAniX:" + mEndAniX);
		// startScroll takes a distance, not an end point. So x runs from mBeginAniX to mBeginAniX
		// + mEndAniX, which equals mWidth in both branches, e.g. 200 + 520 = 720.
		mScroller.startScroll(mBeginAniX, 0, mEndAniX, 0, duration);
	}

	/**
	 * After an abort the view keeps the offset computeScroll last set, because a finished scroller
	 * produces no further update.
	 */
	public void abortAnimation() {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// 动画进行中更新偏移并重绘
		if (mScroller.computeScrollOffset()) {
			// Going forward, the offset runs from -begin down to -mWidth, sliding the current page
			// off to the left. Going back, it runs from begin - mWidth up to 0, sliding the next
			// page in.
			if (isNextFlag) {
				mScrollDx = 0 - mScroller.getCurrX();
			} else {
				mScrollDx = -mWidth + mScroller.getCurrX();
			}
			// Invalidating again keeps computeScroll running each frame until computeScrollOffset
			// reports the scroll finished.
			postInvalidate();
		}
	}

	/**
	 * 处理手势事件
	 * 
	 * @param isNext
	 *            是否向左滑动
	 * @param isAutoScroll
	 *            是否自动播放动画
	 * @param offset
	 *            滑动偏移量
	 * @return 始终返回true
	 */
	public boolean doTouchEvent(boolean isNext, boolean isAutoScroll, int offset) {
		isNextFlag = isNext;
		bAutoScrollAnimal = isAutoScroll;
		if (bAutoScrollAnimal) { // 释放后的动画进行中
			startAnimation(isNext, offset);
			invalidate(); // 刷新
		} else {
			// 一直滑动更新每帧差
			if (isNext) { // 向左滑
				// During a drag the offset follows the finger. For a back drag, an offset of -100
				// at width 720 gives -620, showing 100 px of the incoming page.
				mScrollDx = 0 - offset;
			} else { // 向右滑
				mScrollDx = -mWidth - offset;
			}
			invalidate(); // 刷新
		}
		return true;
	}

	public boolean getScrollerIsFinish() {
		return mScroller.isFinished();
	}

	public void setBitmaps(Bitmap bm1, Bitmap bm2) {
		mCurPageBitmap = bm1;
		mNextPageBitmap = bm2;

	}

	@Override
	protected void onDraw(Canvas canvas) {
		Log.d(TAG, "PageScrollWidget onDraw");
		try {
			// 绘制相应的背景位图
			if (mNextPageBitmap == null) {
				if (mCurPageBitmap != null) {
					Log.d("read", "mCurPageBitmap:null");
					canvas.drawBitmap(mCurPageBitmap, 0, 0, null); // 设置开始显示点x,y)
				}
				return;
			}
			// The page beneath is the next page when turning forward and the current page when
			// turning back. The other page is drawn on top at mScrollDx.
			if (isNextFlag) {
				canvas.drawBitmap(mNextPageBitmap, 0, 0, null);
			} else {
				canvas.drawBitmap(mCurPageBitmap, 0, 0, null);
			}

			// 画上本次动画书页
			if (isNextFlag) {
				canvas.drawBitmap(mCurPageBitmap, mScrollDx, 0, null);
			} else {
				canvas.drawBitmap(mNextPageBitmap, mScrollDx, 0, null);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// 阴影
		if (mWidth - Math.abs(mScrollDx) >= shadowWidth) {
			GradientDrawable shadow = mBackShadowDrawableRL;
			int left = mScrollDx + mWidth;
			shadow.setBounds(left, 0, left + shadowWidth, mHeight);
			shadow.draw(canvas);
		}

	}
}
