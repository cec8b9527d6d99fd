/*
 * Shows the crash dialog with the log path; because setCancelable(false) is set, back and outside
 * taps don't dismiss it, so one of the two buttons must be chosen.
 */
package com.evrotia.bookv4.common;

import android.app.AlertDialog;
import android.content.Context;

public class UIHelper {

	/**
	 * 程序崩溃后的对话框：提交（下次启动时上传日志）或不提交（删除日志），两者都退出程序
	 */
	public static void showCrashDialog(Context context, String path) {
		new AlertDialog.Builder(context)
				.setTitle("程序出错")
				.setMessage("很抱歉，程序出现异常，即将退出。\n是否在下次启动时提交错误报告（" + path + "）？")
				.setCancelable(false)
				.setPositiveButton("提交报告", new AppExceptionDialogListener())
				.setNegativeButton("不提交", new DeleteCacheDialogListener())
				.show();
	}
}
