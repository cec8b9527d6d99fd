/*
 * Hides the expression panel on a finger-down event, but only while expressionOrText is 1.
 */
package com.evrotia.bookv4.widget;

import android.view.MotionEvent;
import android.view.View;

import com.evrotia.bookv4.common.AppLog;

class TopicDiscussTouchListener implements View.OnTouchListener {

	final FragmentTopicDiscuss fragment;
	
	TopicDiscussTouchListener(FragmentTopicDiscuss fragment){
		this.fragment = fragment;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (fragment.expressionOrText == 1)
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				AppLog.debug("FragmentTopicDiscuss", "=====onTouch=========");
				fragment.hideExpression();
			}
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}

}
