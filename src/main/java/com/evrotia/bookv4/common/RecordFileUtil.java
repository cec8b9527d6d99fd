/*
 * Names each recording after the current millis under the app's sdcard record folder, creating the
 * folder first.
 */
package com.evrotia.bookv4.common;

import java.io.File;

public class RecordFileUtil {

	/**
	 * 新录音文件的完整路径：3GBOOK/record/<时间>.amr（目录不存在时创建）
	 */
	public static String createRecordFileName() {
		String dir = AppPrefs.sdcardBookPath + "record/";
		new File(dir).mkdirs();
		return dir + System.currentTimeMillis() + ".amr";
	}
}
