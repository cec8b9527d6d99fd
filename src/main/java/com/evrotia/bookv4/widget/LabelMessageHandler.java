/*
 * Handles bookmark messages for FragmentBookLabel: 1001 refreshes the UI after loading, and 10102
 * drops a deleted bookmark from the list.
 */
package com.evrotia.bookv4.widget;

import android.os.Handler;
import android.os.Message;

/**
 * 书签数据Message处理类
 */
class LabelMessageHandler implements Handler.Callback {
	final FragmentBookLabel labelFragment;
	
	LabelMessageHandler(FragmentBookLabel label) {
		labelFragment = label;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1001:
			labelFragment.refreshUI();
			break;
		case 10102://移除书签成功之后，需要对Adapter中的数据集合进行更新
			// arg1 is used as a position, so it must be a valid index into bookLabels; the adapter
			// is then told the data changed.
			labelFragment.bookLabels.remove(msg.arg1);
			labelFragment.labelAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		return false;
	}
	
}
