/*
 * Hides relate_more_book on any touch of the watched view, for every event action, and returns
 * false so the view still gets the event.
 */
package com.evrotia.bookv4.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸事件监听器
 */
class RelatedTouchListener implements View.OnTouchListener {
	final FragmentBookRelated relatedFragment;
	
	RelatedTouchListener(FragmentBookRelated related) {
		relatedFragment = related;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		relatedFragment.relate_more_book.setVisibility(View.GONE);
		return false;
	}
	
}
