/*
 * Shows the gift area only when the list delivered with message 1003 is non-empty. A null or empty
 * list hides the area while keeping its space (INVISIBLE).
 */
package com.evrotia.bookv4.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.List;

class UserCenterListMessageHandler implements Handler.Callback {

	final UserCenterActivity activity;
	
	UserCenterListMessageHandler(UserCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 1003:
				// The raw list is stored on the activity even when it is null.
				activity.items = (List) msg.obj;
				if (activity.items != null && !activity.items.isEmpty()) {
					activity.giftLayout.setVisibility(View.VISIBLE);
				} else {
					activity.giftLayout.setVisibility(View.INVISIBLE);
				}
				break;
	
			default:
				break;
		}
		return false;
	}

}
