/*
 * Stand-in for the pay-apk SDK's ApkDownloader (com.payment.apk.loader), which would fetch the
 * payment apk. Nothing is downloaded or installed: it reports a failed download (message 2).
 */
package com.payment.apk.loader;

import android.content.Context;
import android.os.Handler;

public class ApkDownloader {
	private final Handler handler;

	public ApkDownloader(Context context, Handler handler) {
		this.handler = handler;
	}

	public void download(String merCode) {
		handler.sendEmptyMessage(2);
	}
}
