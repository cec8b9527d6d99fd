/*
 * Dismisses the error dialog, deletes the saved error log file under ApiException.logDir if it is
 * there, and exits the app; a failed delete still reaches exitApp.
 */
package com.evrotia.bookv4.common;

import android.content.DialogInterface;

import java.io.File;

/**
 * 程序错误对话框监听器
 * 
 */
final class DeleteCacheDialogListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		try{
			//删除错误日志缓存文件
			if(new File(ApiException.logDir).exists()){
				File file = new File(ApiException.logDir + ApiException.logFileName);
				if(file.exists()){
					file.delete();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		ActivityStack.getInstance().exitApp();
	}
}
