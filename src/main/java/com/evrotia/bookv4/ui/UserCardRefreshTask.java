/*
 * Runnable that only sets the card screen's canPlay flag back to true when run.
 */
package com.evrotia.bookv4.ui;

class UserCardRefreshTask implements Runnable {

	final UserCardActivity activity;
	
	UserCardRefreshTask(UserCardActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.canPlay = true;
	}

}
