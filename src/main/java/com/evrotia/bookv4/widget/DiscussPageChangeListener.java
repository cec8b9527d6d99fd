/*
 * Forwards ViewPager scrolling to FragmentBookDiscuss: only onPageScrolled acts, passing the
 * position of the page being scrolled to updateViewPagerBottomUI, and the other two callbacks do
 * nothing.
 */
package com.evrotia.bookv4.widget;

import android.support.v4.view.ViewPager.OnPageChangeListener;

/**
 * 选项卡页面切换监听器
 */
public class DiscussPageChangeListener implements OnPageChangeListener {
	final FragmentBookDiscuss discussFragment;
	
	public DiscussPageChangeListener(FragmentBookDiscuss discuss) {
		discussFragment = discuss;
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		discussFragment.updateViewPagerBottomUI(arg0);
	}

	@Override
	public void onPageSelected(int arg0) {
	}

}
