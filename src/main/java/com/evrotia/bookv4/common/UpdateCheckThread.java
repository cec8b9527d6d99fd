/*
 * Fetches server version info off the UI thread and always posts exactly one message to the given
 * handler.
 */
package com.evrotia.bookv4.common;

import android.os.Handler;
import android.os.Message;

import com.evrotia.bookv4.model.VersionInfo;

class UpdateCheckThread extends Thread {
	final UpdateManager updater;
	final Handler handler;

	UpdateCheckThread(UpdateManager manager, Handler handler) {
		super();
		this.updater = manager;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message msg = new Message();
		try {
			Thread.sleep(1000);
			//是否需要检查是否提供特效
			String filter = AppPrefs.getInstance(updater.context).getString2("rdreadspecialeffects", "0");
			VersionInfo info = VersionInfo.get(updater.appId, updater.bookKey, updater.channel, updater.versionName, 
					updater.versionCode, filter);
			msg.what = 1;
			msg.obj = info;
		} catch (Exception e) {
			// On any failure, what stays 0 and obj stays null, which the handler treats as a
			// failed fetch.
			e.printStackTrace();
		}
		handler.sendMessage(msg);
	}
}
