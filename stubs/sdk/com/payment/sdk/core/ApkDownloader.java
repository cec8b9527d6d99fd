/*
 * Stand-in for the payment SDK's ApkDownloader (com.payment.sdk.core), the same downloader as
 * com.payment.apk.loader.ApkDownloader under its other package: nothing is downloaded or installed.
 */
package com.payment.sdk.core;

import android.content.Context;
import android.os.Handler;

public class ApkDownloader extends com.payment.apk.loader.ApkDownloader {

	public ApkDownloader(Context context, Handler handler) {
		super(context, handler);
	}
}
