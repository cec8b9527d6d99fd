/*
 * Closes the download popup and sets the flag that stops DownloadApkTask after its current chunk;
 * exits the app if exitOnFinish is set.
 */
package com.evrotia.bookv4.common;

import android.view.View;

/**
 * 取消下载对话框监听器
 * 
 */
class CancelDownloadClickListener implements View.OnClickListener{
	final UpdateManager updater;
	
	CancelDownloadClickListener(UpdateManager manager) {
		updater = manager;
	}
	
	@Override
	public void onClick(View v) {
		updater.popupWindow.dismiss();
		updater.cancelled = true;
		if(updater.exitOnFinish)
			ActivityStack.getInstance().exitApp();
	}
}
