/*
 * Animation listener that acts once a keyword's TextView finishes animating: it drops the view's
 * click listener, marks it unclickable and sets it to GONE, so it takes no taps or layout space.
 */
package com.evrotia.bookv4.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.TextView;

class KeywordClickRemover implements AnimationListener {
	
	final KeywordsFlow flow;
	final TextView txt;

	KeywordClickRemover(KeywordsFlow flow, TextView txt) {
		this.flow=flow;
		this.txt=txt;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		txt.setOnClickListener(null);
		txt.setClickable(false);
		txt.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
}
