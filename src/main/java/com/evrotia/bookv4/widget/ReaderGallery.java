/*
 * Keeps a parent ViewPager from taking touches while the finger is on this Gallery, and turns each
 * fling into one left or right D-pad key press, so a fling moves the selection by a single item.
 * dispatchTouchEvent, onInterceptTouchEvent and onTouchEvent each ask the ViewPager not to
 * intercept, and only an ACTION_UP in onTouchEvent lifts that request. setViewPager must be called
 * for this; with no ViewPager set, only the Gallery's own handling runs.
 */
package com.evrotia.bookv4.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class ReaderGallery extends Gallery {

	private ViewPager viewPager;
	private float gTouchStartX, gTouchStartY;

	public ReaderGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReaderGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * True when the second event lies to the right of the first, e.g. e1.x=100, e2.x=250 gives
	 * true; equal X gives false.
	 */
	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		if (e2.getX() > e1.getX()) {
			return true;
		}
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (viewPager != null) {
			viewPager.requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}

	// 将一次滑动转换为一次方向键翻页
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int keyCode;
		if (isScrollingLeft(e1, e2)) {
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		// Velocity is ignored and super.onFling is never called, so a fling moves one item; e.g. a
		// drag from x=100 to x=250 sends DPAD_LEFT.
		onKeyDown(keyCode, null);
		return false;
	}

	/**
	 * 拦截触摸事件
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = true;
		if (viewPager != null) {
			viewPager.requestDisallowInterceptTouchEvent(true);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 保存按下时的X，Y坐标
			gTouchStartX = ev.getX();
			gTouchStartY = ev.getY();
			// The DOWN is also fed to the Gallery's own touch handling, so its gesture tracking
			// has a start point if it later takes over the gesture.
			super.onTouchEvent(ev);
			result = super.onInterceptTouchEvent(ev);
			break;

		case MotionEvent.ACTION_MOVE:
			float x = Math.abs(ev.getX() - gTouchStartX);
			float y = Math.abs(ev.getY() - gTouchStartY);

			// 横向移动量未超过纵向的两倍时不拦截
			if (y * 2 >= x) {
				result = false;
			}
			// 剩余的情况，都为true
			break;

		default:
			result = super.onInterceptTouchEvent(ev);
			break;
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// UP is the only action that lets the ViewPager intercept again; every other action keeps
		// blocking it.
		if (MotionEvent.ACTION_UP == event.getAction()) {
			if (viewPager != null) {
				viewPager.requestDisallowInterceptTouchEvent(false);
			}
		} else {
			if (viewPager != null) {
				viewPager.requestDisallowInterceptTouchEvent(true);
			}
		}
		return super.onTouchEvent(event);
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

}
