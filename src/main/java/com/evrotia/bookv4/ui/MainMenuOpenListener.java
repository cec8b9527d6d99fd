/*
 * On menu open, posts MenuOpenDelayRunnable on the sliding menu to run 450 ms later instead of
 * acting at once.
 */
package com.evrotia.bookv4.ui;

import com.evrotia.bookv4.slidingmenu.OnMenuOpenListener;

class MainMenuOpenListener implements OnMenuOpenListener {
	final MainActivity activity;

	MainMenuOpenListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMenuOpen() {
		activity.slidingMenu.postDelayed(new MenuOpenDelayRunnable(this), 450L);
	}
}
