/*
 * Clears FragmentBookIntroduce.addingCollection when message 1005 arrives; every other message is
 * ignored and false is returned.
 */
package com.evrotia.bookv4.widget;

import android.os.Handler;
import android.os.Message;

/**
 * 加入收藏Message处理类
 */
class IntroduceMessageHandler implements Handler.Callback {
	final FragmentBookIntroduce introduceFragment;
	
	IntroduceMessageHandler(FragmentBookIntroduce introduce) {
		introduceFragment = introduce;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1005:
			introduceFragment.addingCollection = false;
			break;
		default:
			break;
		}
		return false;
	}
	
}
