/*
 * Runnable that starts MainActivity, then calls onBackPressed so the registration screen closes
 * behind it.
 */
package com.evrotia.bookv4.ui;

import android.content.Intent;

class RegistFinishTask implements Runnable {

	final UserRegistActivity activity;
	
	RegistFinishTask(UserRegistActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.startActivity(new Intent(activity, MainActivity.class));
    	activity.onBackPressed();
	}

}
