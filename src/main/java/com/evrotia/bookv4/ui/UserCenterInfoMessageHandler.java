package com.evrotia.bookv4.ui;

import android.os.Handler;
import android.os.Message;

import com.evrotia.bookv4.model.UserAccount;

class UserCenterInfoMessageHandler implements Handler.Callback {

	final UserCenterActivity activity;
	
	UserCenterInfoMessageHandler(UserCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1001:// 获取个人信息成功
			if (msg.obj != null) {
				// Clearing token ends the "cacheRefresh" state set after an edit. The new account
				// is stored before showUserInfo reads it.
				activity.token = "";
				activity.app.readerData = (UserAccount) msg.obj;
				activity.showUserInfo();// 更新相关信息
			}
			break;
		default:
			break;
		}
		return false;
	}

}
