/*
 * Runs 450 ms after menu open: sets shouldExit, which MainMenuShowListener reads, and shows
 * bookstore data.
 */
package com.evrotia.bookv4.ui;

class MenuOpenDelayRunnable implements Runnable {
	final MainMenuOpenListener listener;

	MenuOpenDelayRunnable(MainMenuOpenListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.shouldExit = true;
		listener.activity.bookStoreFragment.showData();
	}
}
