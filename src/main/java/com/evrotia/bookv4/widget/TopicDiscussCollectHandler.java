/*
 * On code 1005, sends an empty message 111 to the fragment's handler. TopicDiscussHandler handles
 * code 111 by relabelling and disabling plug_collect.
 */
package com.evrotia.bookv4.widget;

import android.os.Handler;
import android.os.Message;

class TopicDiscussCollectHandler implements Handler.Callback{

	final FragmentTopicDiscuss fragment;
	
	TopicDiscussCollectHandler(FragmentTopicDiscuss fragment){
		this.fragment = fragment;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what)
        {
            case 1005:
            	fragment.handler.sendEmptyMessage(111);
                break;
        }
		return false;
	}

}
