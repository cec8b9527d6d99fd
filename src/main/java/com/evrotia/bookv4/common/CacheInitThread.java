/*
 * Shows the crash dialog from a background thread by giving that thread its own Looper.
 */
package com.evrotia.bookv4.common;

import android.content.Context;
import android.os.Looper;

class CacheInitThread extends Thread {
	final ApiException owner;
	final Context context;
	final String path;
	
	CacheInitThread(ApiException owner, Context context, String path) {
		super();
		this.owner = owner;
		this.context = context;
		this.path = path;
	}

	@Override
	public void run() {
		// 对话框需要在带Looper的线程中显示
		Looper.prepare();
		UIHelper.showCrashDialog(context,path);
		// Blocks this thread, dispatching the dialog's events until its Looper quits.
		Looper.loop();
	}
}
