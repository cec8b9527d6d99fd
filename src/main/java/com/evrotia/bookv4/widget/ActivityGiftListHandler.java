/*
 * Handler callback for a FragmentUserCenter: message 1003 stores the activity gift list carried in
 * msg.obj on the fragment, then asks it to refresh its gift list.
 */
package com.evrotia.bookv4.widget;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class ActivityGiftListHandler implements Handler.Callback {
	
	final FragmentUserCenter fragment;

	ActivityGiftListHandler(FragmentUserCenter fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1003:
			fragment.activityGiftList = (List) msg.obj;
			fragment.refreshGiftList();
			break;
		default:
			break;
		}
		return false;
	}	
}
