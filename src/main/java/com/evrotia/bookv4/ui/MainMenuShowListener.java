/*
 * Chooses the index for a shown menu: 2 when shouldExit is set, otherwise 1, after
 * userCenterFragment fetches user info.
 */
package com.evrotia.bookv4.ui;

import com.evrotia.bookv4.slidingmenu.OnMenuShowListener;

class MainMenuShowListener implements OnMenuShowListener {
	final MainActivity activity;

	MainMenuShowListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMenuShow() {
		if (activity.shouldExit) {
			activity.setCurrentIndex(2);
		} else {
			activity.userCenterFragment.getUserInfo();
			activity.setCurrentIndex(1);
		}
	}
}
