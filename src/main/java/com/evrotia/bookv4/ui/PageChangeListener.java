package com.evrotia.bookv4.ui;

import android.support.v4.view.ViewPager;

/**
 * Moves ConsumerRechargeActivity's tab cursor to the selected page. Scroll callbacks are ignored.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {

	final ConsumerRechargeActivity activity;

	PageChangeListener(ConsumerRechargeActivity activity) {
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
		activity.moveCursor(position);
	}
}
