/*
 * On message 1003, stores the activity gift list on FragmentUserCenterTwo and styles its gift
 * entry accordingly, then counts the arrival toward the fragment's show check.
 */
package com.evrotia.bookv4.widget;

import android.os.Handler;
import android.os.Message;

import com.evrotia.bookv4.R;

import java.util.List;

class UserCenterTwoGiftHandler implements Handler.Callback {
	
	final FragmentUserCenterTwo fragment;

	UserCenterTwoGiftHandler(FragmentUserCenterTwo fragment) {
		this.fragment=fragment;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// 活动列表获取到
		case 1003:
			fragment.activityGiftList = (List) msg.obj;
			// A null or empty list greys out the label and icon and disables the button. Any
			// non-empty list restores the normal look and re-enables it.
			if (fragment.activityGiftList == null
					|| fragment.activityGiftList.isEmpty()) {
				fragment.tv_gift.setTextColor(fragment.activity.getResources().getColor(
						R.color.t13));
				fragment.iv_gift
						.setBackgroundResource(R.drawable.tj_menu_work_disabled);
				fragment.giftBt.setEnabled(false);
			} else {
				fragment.tv_gift.setTextColor(fragment.activity.getResources().getColor(
						R.color.t5));
				fragment.iv_gift
						.setBackgroundResource(R.drawable.tj_menu_work);
				fragment.giftBt.setEnabled(true);
			}
			// UserCenterTwoUserInfoHandler does the same for message 1001, so count adds up
			// results from both handlers before hasShow runs. Results that arrive before hasInit
			// is set are not counted.
			if (fragment.hasInit) {
				fragment.count++;
				fragment.hasShow();
			}
			break;
		default:
			break;
		}
		return false;
	}	
}
