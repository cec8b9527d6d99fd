/*
 * Calls getActivityList on the fragment from whatever thread or handler runs this task.
 */
package com.evrotia.bookv4.widget;

class UserCenterActivityListTask implements Runnable{

	final FragmentUserCenter fragment;
	
	UserCenterActivityListTask(FragmentUserCenter fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		fragment.getActivityList();
	}

}
