package com.evrotia.bookv4.widget;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

/**
 * Ends the hide animation of the bookshelf's continue-reading panel: the panel is left invisible
 * with no animation attached, ready for the next show.
 */
class AnimEndListener implements AnimationListener {

	final FragmentBookself bookself;

	AnimEndListener(FragmentBookself bookself) {
		this.bookself = bookself;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		bookself.current_read_layout.clearAnimation();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
