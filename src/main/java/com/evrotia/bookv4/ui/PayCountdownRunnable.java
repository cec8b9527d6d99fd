/*
 * While polling, re-posts itself every second, showing pollRetries in the title and then
 * decreasing it.
 */
package com.evrotia.bookv4.ui;

class PayCountdownRunnable implements Runnable {
	final PayResultActivity activity;

	PayCountdownRunnable(PayResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.polling && !activity.isFinishing()) {
			// At zero, polling stops and the count resets to 30, but this pass still shows 30 and
			// posts once more; that next run does nothing.
			if (activity.pollRetries == 0) {
				activity.polling = false;
				activity.pollRetries = 30;
				activity.retryLayout.setEnabled(true);
			}
			activity.titleText.setText(String.format(
					activity.getResources().getString(2131362132),
					"" + activity.pollRetries));
			activity.pollRetries--;
			activity.handler.postDelayed(this, 1000L);
		}
	}
}
