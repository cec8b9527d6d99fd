/*
 * Relays broadcasts to the card screen's handler. The "message" extra, 1001 to 1004, becomes an
 * empty message with the same what; other values are ignored.
 */
package com.evrotia.bookv4.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 我的卡片广播接受者
 */
class UserCardBroadcastReceiver extends BroadcastReceiver {

	final UserCardActivity activity;
	
	UserCardBroadcastReceiver(UserCardActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Every broadcast must carry extras, since getExtras() is dereferenced directly.
		if (intent.getExtras().getInt("message") == 1001) {
			activity.handler.sendEmptyMessage(1001);
		} else if (intent.getExtras().getInt("message") == 1002) {
			activity.handler.sendEmptyMessage(1002);
		} else if (intent.getExtras().getInt("message") == 1003) {
			activity.handler.sendEmptyMessage(1003);
			// For 1003 the "position" extra is stored as playPosition.
			activity.playPosition = intent.getExtras().getInt("position");
		} else if (intent.getExtras().getInt("message") == 1004) {
			activity.handler.sendEmptyMessage(1004);
			// For 1004, "current" goes to pageIndex and "total" goes to savedPosition.
			activity.pageIndex = intent.getExtras().getInt("current");
			activity.savedPosition = intent.getExtras().getInt("total");
		}
	}

}
