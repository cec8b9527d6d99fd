/*
 * Stand-in for the pay-apk SDK's PayApkPaths (com.payment.apk.loader): where the payment apk
 * would be kept. com.pay.apk.tools.PayApkPaths extends it, so both names hold this one path.
 */
package com.payment.apk.loader;

public class PayApkPaths {
	public static String apkPath;
}
