/*
 * Receives UpdateCheckThread's result on the thread that built it and decides what the user sees.
 * A result is dropped once its checking dialog has been closed. A newer server versionCode opens
 * the update dialog; otherwise a manual check shows a dialog and an automatic check only records
 * the check time. A failed fetch, meaning any what other than 1, shows a network error only for
 * manual checks.
 */
package com.evrotia.bookv4.common;

import android.os.Handler;
import android.os.Message;

import com.evrotia.bookv4.model.VersionInfo;

class UpdateCheckHandler extends Handler {
	final boolean manualCheck;
	final UpdateManager updater;
	
	UpdateCheckHandler(UpdateManager manager,boolean manualCheck) {
		super();
		this.manualCheck = manualCheck;
		this.updater = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		//判断进行检查更新的对话框还在不再显示就进来处理,否则不处理
		if(updater.checkingDialog == null || updater.checkingDialog.isShowing()){
			//关闭正在检查更新的对话框
			if(manualCheck && updater.checkingDialog != null){
				updater.checkingDialog.dismiss();
				updater.checkingDialog = null;
			}
			if(msg.what == 1){
				updater.versionInfo = (VersionInfo)msg.obj;
				if (updater.versionInfo != null) {
					if(updater.versionCode < updater.versionInfo.getVersionCode()) {
						updater.downloadUrl = updater.versionInfo.getDownloadUrl();
						updater.updateLog = updater.versionInfo.getUpdateLog();
						updater.showUpdateDialog();
					}else{
						if(manualCheck){
							updater.showErrorDialog(0);
						}else{
							updater.recordCheckTime();
						}
					}
				}else {
					updater.showErrorDialog(0);
				}
			}else if(manualCheck){
				updater.showErrorDialog(1);
			}
		}
	}
}
