/*
 * Kills the process on message 1001 and returns false, so the Handler still runs its own
 * handleMessage afterwards.
 */
package com.evrotia.bookv4.common;

import android.os.Handler;
import android.os.Message;

class ExitMessageCallback implements Handler.Callback{

	final ActivityStack owner;
	
	ExitMessageCallback(ActivityStack owner){
		this.owner = owner;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1001:
			owner.killProcess();
			break;
		default:
			break;
		}

		return false;
	}

}
