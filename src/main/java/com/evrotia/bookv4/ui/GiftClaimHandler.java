/*
 * Handles claim results for GiftActivity. Message 1004 carrying true marks a reload as pending and
 * reports success. Message 1005 carrying false reports failure, passing arg1 along.
 */
package com.evrotia.bookv4.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class GiftClaimHandler implements Handler.Callback {
	final GiftActivity activity;

	GiftClaimHandler(GiftActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1004:
			if (msg.obj != null && (Boolean) msg.obj == true) {
				activity.loadPending = true;
				activity.handleResult(true, 0);
			}
			break;
		case 1005:
			if (msg.obj != null && (Boolean) msg.obj == false) {
				Log.i("activity", "没有领取成功");
				activity.handleResult(false, msg.arg1);
			}
			break;
		}
		return false;
	}
}
