package com.evrotia.bookv4.ui;

import android.support.v4.view.ViewPager;

/**
 * Moves RankActivity's tab cursor to the selected page. Scroll callbacks are ignored.
 */
class ListItemPageChangeListener implements ViewPager.OnPageChangeListener {

	final RankActivity activity;

	ListItemPageChangeListener(RankActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		activity.moveIndicator(position);
	}
}
