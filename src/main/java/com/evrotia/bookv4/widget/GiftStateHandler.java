/*
 * Turns a gift claim result into UI updates on a FragmentUserCenter. Message 1004 carrying true
 * marks success and reloads the activity list. Message 1005 carrying false reports failure,
 * passing msg.arg1 on to refreshGiftUI.
 */
package com.evrotia.bookv4.widget;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class GiftStateHandler implements Handler.Callback {
	
	final FragmentUserCenter fragment;

	GiftStateHandler(FragmentUserCenter fragment) {
		this.fragment=fragment;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1004:
			if (msg.obj != null && ((Boolean) msg.obj).booleanValue()) {
				fragment.refreshGiftUI(true,0);
				fragment.getActivityList();
			}
			break;
		case 1005:
			if (msg.obj != null && !((Boolean) msg.obj).booleanValue()) {
				Log.i("activity", "没有领取成功");
				fragment.refreshGiftUI(false, msg.arg1);
			}
			break;
		default:
			break;

		}
		return false;
	}
	
}
