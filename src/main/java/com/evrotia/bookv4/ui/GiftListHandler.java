/*
 * Takes message 1003 as the fetched gift list, stores it on the activity and refreshes the list
 * view; other codes are ignored.
 */
package com.evrotia.bookv4.ui;

import android.os.Handler;
import android.os.Message;

import com.evrotia.bookv4.model.ActivityInfo;

import java.util.List;

class GiftListHandler implements Handler.Callback {
	final GiftActivity activity;

	GiftListHandler(GiftActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1003:
			activity.giftItems = (List<ActivityInfo>) msg.obj;
			activity.refreshList();
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}
}
