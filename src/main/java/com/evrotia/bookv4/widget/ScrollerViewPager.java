/*
 * ViewPager whose paging can be turned off with setSlide. When off, onInterceptTouchEvent returns
 * true so it takes each gesture from its children, and onTouchEvent returns false so it does not
 * page either. canScroll reports every HorizontalScrollView as scrollable, so horizontal drags
 * over one go to that view instead of turning the page.
 */
package com.evrotia.bookv4.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 控制是否可以滑动的ViewPager
 * 
 */
public class ScrollerViewPager extends ViewPager {

	// 标识是否可以滑动
	private boolean hasSlide = true;

	public ScrollerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollerViewPager(Context context) {
		super(context);
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if (v instanceof HorizontalScrollView) {
			return true;
		}
		return super.canScroll(v, checkV, dx, x, y);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (hasSlide) {
			return super.onInterceptTouchEvent(event);
		}
		// With paging off, children never get the gesture and the pager ignores it, so nothing
		// under it reacts to touch.
		return true;
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (hasSlide) {
			return super.onTouchEvent(event);
		}
		return false;
	}

	/**
	 * 设置是否可以滑动
	 * 
	 * @param slide
	 */
	public void setSlide(boolean slide) {
		this.hasSlide = slide;
	}
}
