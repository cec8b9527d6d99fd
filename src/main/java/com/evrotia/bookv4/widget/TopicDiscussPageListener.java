/*
 * Forwards every onPageScrolled position to updateViewPagerBottomUI. The bottom UI is thus updated
 * on each scroll step, not only when a page is selected; the other two callbacks do nothing.
 */
package com.evrotia.bookv4.widget;

import android.support.v4.view.ViewPager;

public class TopicDiscussPageListener implements ViewPager.OnPageChangeListener{

	final FragmentTopicDiscuss fragment;
	
	public TopicDiscussPageListener(FragmentTopicDiscuss fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onPageScrollStateChanged(int position)
	{
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		fragment.updateViewPagerBottomUI(position);
	}

	@Override
	public void onPageSelected(int position)
	{
	}

}
