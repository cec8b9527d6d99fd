package com.evrotia.bookv4.ui;

import android.support.v4.view.ViewPager;

/**
 * Moves BookMenuActivity's tab cursor to the selected page. Scroll callbacks are ignored.
 */
class BookMenuPageChangeListener implements ViewPager.OnPageChangeListener {

	final BookMenuActivity activity;

	BookMenuPageChangeListener(BookMenuActivity activity) {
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
