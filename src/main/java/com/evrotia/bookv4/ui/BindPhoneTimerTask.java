/*
 * Each timer tick posts SmsCountdownUpdater to the send-code button, moving the update off the
 * timer thread.
 */
package com.evrotia.bookv4.ui;

import java.util.TimerTask;

class BindPhoneTimerTask extends TimerTask {

	final BindPhoneActivity activity;
	
	BindPhoneTimerTask(BindPhoneActivity activity2) {
		this.activity = activity2;
	}
	
	@Override
	public void run() {
		activity.sendCodeButton.post(new SmsCountdownUpdater(this));
	}

}
