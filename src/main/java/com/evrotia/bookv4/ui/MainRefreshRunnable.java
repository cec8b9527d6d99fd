/*
 * Flips the sliding menu between shown and hidden each time it runs.
 */
package com.evrotia.bookv4.ui;

class MainRefreshRunnable implements Runnable {
	final MainActivity activity;

	MainRefreshRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.slidingMenu.toggle();
	}
}
