/*
 * On message 1001, replaces the shared readerData with the UserAccount in msg.obj, clears
 * cacheRefresh and redraws. Once the fragment is initialised, it also bumps count and calls
 * hasShow, even when obj is null.
 */
package com.evrotia.bookv4.widget;

import android.os.Handler;
import android.os.Message;

import com.evrotia.bookv4.model.UserAccount;

class UserCenterTwoUserInfoHandler implements Handler.Callback {
	
	final FragmentUserCenterTwo fragment;

	UserCenterTwoUserInfoHandler(FragmentUserCenterTwo fragment) {
		this.fragment=fragment;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// 获取用户信息成功
		case 1001:
			if (msg.obj != null) {
				fragment.cacheRefresh = "";
				fragment.readerApplication.readerData = (UserAccount) msg.obj;
				fragment.refreshUI();
			}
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
