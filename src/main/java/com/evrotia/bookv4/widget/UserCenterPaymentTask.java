/*
 * Sends a reward for appid and money through a new RewardSender, which is bound to the fragment's
 * handler. The send runs on whatever thread runs this task.
 */
package com.evrotia.bookv4.widget;

import com.evrotia.bookv4.task.RewardSender;

class UserCenterPaymentTask implements Runnable{
	
	final FragmentUserCenter fragment;
	final String appid;
	final String money;

	UserCenterPaymentTask(FragmentUserCenter fragment,String appid,String money){
		this.fragment = fragment;
		this.appid = appid;
		this.money = money;
	}
	
	@Override
	public void run() {
		RewardSender sender = new RewardSender(fragment.handler);
        sender.sendReward(appid, money);
	}
}
