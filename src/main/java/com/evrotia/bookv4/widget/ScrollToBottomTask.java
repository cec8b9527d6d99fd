/*
 * Runnable that scrolls a container so that its inner view's bottom sits offset pixels below the
 * visible area, clamping at the top.
 */
package com.evrotia.bookv4.widget;

import android.view.View;

import com.evrotia.bookv4.common.AppLog;

/**
 * 滚动至底部任务
 */
final class ScrollToBottomTask implements Runnable {
	final View scrollView;// scrollview
	final View innerView;// 里面的view 
	final int offset;	// 最后显示的多余高度
	ScrollToBottomTask(View sv, View sview, int toffset) {// 滚动至底部
		this.scrollView = sv;
		this.innerView = sview;
		this.offset = toffset;
	}

	public void run() {
		if (scrollView != null && innerView != null) {
			// For example, an inner height of 2000, a scroll view of 800 and an offset of 100 give
			// 1100, so 100 pixels of content stay below view.
			int topY = innerView.getMeasuredHeight() - scrollView.getHeight() - offset;
			AppLog.debug(TryPullToRefreshScrollView.TAG, "ScrollToPoint   sv的子View.getMeasuredHeight："+innerView.getMeasuredHeight()+";sv.getHeight:"+scrollView.getHeight()+";offset:"+topY);
			// Content shorter than the view gives a negative value, which is clamped to 0.
			if (topY < 0) {
				topY = 0;
			}
			scrollView.scrollTo(0, topY);
			scrollView.invalidate();
		}
		
	}
}
