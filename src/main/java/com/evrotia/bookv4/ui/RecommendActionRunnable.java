/*
 * Sends one request by passing key and value to sendReward on a new RewardSender that is given the
 * activity's handler.
 */
package com.evrotia.bookv4.ui;

import com.evrotia.bookv4.task.RewardSender;

class RecommendActionRunnable implements Runnable {
	
	RecommendActivity activity;
	String key;
	String value;
	
	RecommendActionRunnable(RecommendActivity atv,String k,String v){
		this.activity = atv;
		this.key = k;
		this.value = v;
	}
	
	@Override
	public void run() {
		new RewardSender(activity.handler)
		.sendReward(key, value);
	}

}
