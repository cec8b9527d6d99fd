/*
 * Calls getUserInfo on the fragment from whatever thread or handler runs this task.
 */
package com.evrotia.bookv4.widget;

class UserCenterUserInfoTask implements Runnable{

	final FragmentUserCenter fragment;
	
	UserCenterUserInfoTask(FragmentUserCenter fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		fragment.getUserInfo();
	}

	
}
