/*
 * Stand-in for the pay-apk SDK's PayApkPaths (com.pay.apk.tools). It inherits apkPath from
 * com.payment.apk.loader.PayApkPaths, so the path written there is the one read here.
 */
package com.pay.apk.tools;

public class PayApkPaths extends com.payment.apk.loader.PayApkPaths {
}
