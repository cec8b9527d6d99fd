/*
 * Closes the expression panel of FragmentBookDiscuss when the watched view is touched while
 * expressionOrText is 1.
 */
package com.evrotia.bookv4.widget;

import android.view.MotionEvent;
import android.view.View;

import com.evrotia.bookv4.common.AppLog;

/**
 * 评论事件监听器
 */
class DiscussTouchListener implements View.OnTouchListener {
	final FragmentBookDiscuss discussFragment;
	
	DiscussTouchListener(FragmentBookDiscuss discuss) {
		discussFragment = discuss;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (discussFragment.expressionOrText == 1) {
			// Only ACTION_DOWN acts, so one gesture hides the panel once rather than on every move
			// event.
			if (event.getAction() == MotionEvent.ACTION_DOWN){
				AppLog.debug("FragmentBookDiscuss", "=====onTouch=========");
				discussFragment.hideExpression();
			}
		}
		// The touch is left unconsumed, so the view still handles it normally.
		return false;
	}

}
