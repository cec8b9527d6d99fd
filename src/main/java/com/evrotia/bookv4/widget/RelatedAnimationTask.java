/*
 * Attaches the relatemore animation to relate_more_book and then stores false under
 * relatemorefirst in AppPrefs.
 */
package com.evrotia.bookv4.widget;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.common.AppPrefs;

/**
 * 关联动画任务
 */
class RelatedAnimationTask implements Runnable {
	final FragmentBookRelated relatedFragment;
	
	RelatedAnimationTask(FragmentBookRelated related) {
		relatedFragment = related;
	}
	
	@Override
	public void run() {
		Animation animation = AnimationUtils.loadAnimation(relatedFragment.activity, R.anim.relatemore);
		// setAnimation only attaches the animation; with a default start time it begins when the
		// view next draws.
		relatedFragment.relate_more_book.setAnimation(animation);
		
		AppPrefs.getInstance(relatedFragment.activity).saveBoolean("relatemorefirst",
				false);
	}
}
