/*
 * Keeps the fast-scroll SeekBar in step with the chapter list. While the list moves, the bar's
 * listener is detached, so progress set here does not go back through MenuSeekBarListener into
 * setSelection.
 */
package com.evrotia.bookv4.widget;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

/**
 * 目录滚动监听器
 */
class MenuScrollListener implements OnScrollListener {
	final FragmentBookMenu menuFragment;
	
	MenuScrollListener(FragmentBookMenu menu) {
		menuFragment = menu;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// When the last rows are on screen, for example first 90 with 10 visible out of 100,
		// progress is set to the total, 100, instead of 90.
		if (firstVisibleItem == (totalItemCount - visibleItemCount)) {
			menuFragment.fastSb.setProgress(totalItemCount);
		} else {
			menuFragment.fastSb.setProgress(firstVisibleItem);
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_FLING:
				menuFragment.fastSb.setOnSeekBarChangeListener(null);
				break;
			// The listener is restored only once scrolling has stopped.
			case OnScrollListener.SCROLL_STATE_IDLE:
				menuFragment.fastSb.setOnSeekBarChangeListener(menuFragment.fastChangeListener);
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				menuFragment.fastSb.setOnSeekBarChangeListener(null);
				break;
		}
	}
	
}
