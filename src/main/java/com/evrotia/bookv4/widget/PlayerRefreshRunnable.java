package com.evrotia.bookv4.widget;

/**
 * Posted one second after playback is requested: the voice list takes taps again.
 */
class PlayerRefreshRunnable implements Runnable {

	final FragmentBookRelated relatedFragment;

	PlayerRefreshRunnable(FragmentBookRelated related) {
		relatedFragment = related;
	}

	@Override
	public void run() {
		relatedFragment.isListClick = true;
	}
}
