/*
 * Calls newVersion on the fragment from whatever thread or handler runs this task.
 */
package com.evrotia.bookv4.widget;

class UserCenterVersionTask implements Runnable {

	final FragmentUserCenter fragment;
	
	UserCenterVersionTask(FragmentUserCenter fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		fragment.newVersion();
	}

}
