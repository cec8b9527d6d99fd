/*
 * Decodes the file at imagePath into croppedBitmap, then signals the activity handler with message
 * 0; the signal is sent even when decoding yields null.
 */
package com.evrotia.bookv4.ui;

import android.graphics.BitmapFactory;

import com.evrotia.bookv4.common.AppLog;

class ImageDecodeRunnable implements Runnable {
	final ImageViewZoomActivity activity;

	ImageDecodeRunnable(ImageViewZoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		AppLog.debug(ImageViewZoomActivity.TAG, "imagePath:" + activity.imagePath);
		activity.croppedBitmap = BitmapFactory.decodeFile(activity.imagePath);// 获取图片
		activity.handler.sendEmptyMessage(0);
	}
}
