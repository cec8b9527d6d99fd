/*
 * Starts loading recommendations through a new RecommendLoader given the activity's handler,
 * passing 49; RecommendMessageCallback handles what 49 as the list result.
 */
package com.evrotia.bookv4.ui;

import com.evrotia.bookv4.task.RecommendLoader;

class RecommendLoadRunnable implements Runnable {
	RecommendActivity activity;
	RecommendLoadRunnable(RecommendActivity atv){
		this.activity = atv;
	}
	
	@Override
	public void run() {
		new RecommendLoader(activity.handler).loadRecommends(49);
	}

}
