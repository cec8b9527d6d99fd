/*
 * Measures the description once, just before the first draw, and shows the more line and button if
 * mesureDescription returns true. isInit stops later draws from measuring again.
 */
package com.evrotia.bookv4.widget;

import android.view.View;
import android.view.ViewTreeObserver;

class TopicDiscussPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

	final FragmentTopicDiscuss fragment;
	
	TopicDiscussPreDrawListener(FragmentTopicDiscuss fragment){
		this.fragment = fragment;
	}
	
	@Override
	public boolean onPreDraw()
	{
		if (!fragment.isInit)
		{
			if (fragment.mesureDescription(fragment.tv_desc_short, fragment.tv_desc_long))
			{
				fragment.iv_more_line.setVisibility(View.VISIBLE);
				fragment.bt_more.setVisibility(View.VISIBLE);
			}
			fragment.isInit = true;
		}
		// Returning true lets every draw go ahead.
		return true;
	}
}
