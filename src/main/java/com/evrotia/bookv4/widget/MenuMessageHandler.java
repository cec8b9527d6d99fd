/*
 * On message 10002, replaces the chapters in bookMenuList with the delivered list and refreshes
 * FragmentBookMenu.
 */
package com.evrotia.bookv4.widget;

import android.os.Handler;
import android.os.Message;

import java.util.List;

/**
 * 目录数据Message处理类
 */
class MenuMessageHandler implements Handler.Callback {
	final FragmentBookMenu menuFragment;
	
	MenuMessageHandler(FragmentBookMenu menu) {
		menuFragment = menu;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 10002:
			if (msg.obj != null) {
				// Cleared and refilled in place, so the same list object is kept.
				menuFragment.bookMenuList.clear();
				menuFragment.bookMenuList.addAll((List) msg.obj);
				menuFragment.refreshUI();
			}
			// Called even when obj is null, so the progress callback fires for every 10002
			// message.
			menuFragment.listener.onRefreshProgress();
			break;
		default:
			break;
		}
		return false;
	}
	
}
