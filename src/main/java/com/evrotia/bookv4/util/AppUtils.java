/*
 * Checks whether an app is installed by asking PackageManager for its application info. A missing
 * package throws NameNotFoundException, which leaves the result false, and an empty package name
 * also returns false without a lookup. Two decimal formats are built once in the static block.
 */
package com.evrotia.bookv4.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.text.DecimalFormat;

public class AppUtils {
	 private static DecimalFormat oneDecimalFormat;
	 private static DecimalFormat twoDecimalFormat;

	 private static boolean enabled = true;
	 private static String digits = "01234567890";

	public static boolean isAppInstalled(Context context, String packageName) {
		boolean installed = false;
		if (!TextUtils.isEmpty(packageName)) {
			try {
				if (context.getPackageManager().getApplicationInfo(packageName, 8192) != null) {
					installed = true;
				}
			} catch (PackageManager.NameNotFoundException e) {
				// 未安装
			}
		}
		return installed;
	}
	
	 static {
		twoDecimalFormat = new DecimalFormat("0.00");
		oneDecimalFormat = new DecimalFormat("0.#");
	 }
}
