/*
 * On each broadcast it receives, refreshes the activity's formatted clock string, passes it to
 * readView and redraws the page. Broadcasts that arrive before readView exists are ignored.
 */
package com.evrotia.bookv4.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrotia.bookv4.common.StringUtils;

class TimeTickReceiver2 extends BroadcastReceiver {
	final BookReadActivity activity;

	TimeTickReceiver2(BookReadActivity readActivity) {
		this.activity = readActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (this.activity.readView != null) {
			this.activity.systemTime = StringUtils.formatTime(System
					.currentTimeMillis());
			this.activity.readView.setSystemTime(this.activity.systemTime);
			this.activity.refreshPage();
		}
	}
}
