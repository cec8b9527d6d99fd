/*
 * Dismisses the crash dialog, flags the error log for the next launch and exits the app.
 */
package com.evrotia.bookv4.common;

import android.content.Context;
import android.content.DialogInterface;

/**
 * 程序错误对话框监听器
 * 
 */
final class AppExceptionDialogListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// 下次打开程序才提交前次错误日志
		AppLog.debug("AppException UIHelper", "有异常日志，下次打开提交");
		// commit writes synchronously, so the flag is stored before exitApp kills the process.
		ReaderApplication.getInstance().getSharedPreferences("com.evrotia.bookv4",Context.MODE_PRIVATE).edit().putBoolean("appexception", true).commit();
		ActivityStack.getInstance().exitApp();
	}
}
