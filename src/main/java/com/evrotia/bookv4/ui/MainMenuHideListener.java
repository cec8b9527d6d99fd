/*
 * When the sliding menu hides, clears shouldExit, switches back to index 0, and re-runs the
 * bookshelf fragment's onResume when that fragment exists.
 */
package com.evrotia.bookv4.ui;

import com.evrotia.bookv4.slidingmenu.OnMenuHideListener;

class MainMenuHideListener implements OnMenuHideListener {
	final MainActivity activity;

	MainMenuHideListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMenuHide() {
		if (activity.shouldExit) {
			activity.shouldExit = false;
		}
		activity.setCurrentIndex(0);
		if (activity.bookshelfFragment != null) {
			activity.bookshelfFragment.onResume();
		}
	}
}
