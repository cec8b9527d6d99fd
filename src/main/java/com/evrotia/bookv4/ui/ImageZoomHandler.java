/*
 * Runs once the decoded bitmap is ready. It places the bitmap in the zoom view, creates one new
 * ScaleState, and hands that same instance to both the view and a new PageTouchListener. It then
 * attaches that listener as the view's touch handler and finishes with setupZoom.
 */
package com.evrotia.bookv4.ui;

import android.os.Handler;
import android.os.Message;

import com.evrotia.bookv4.common.AppLog;
import com.evrotia.bookv4.gesture.PageTouchListener;
import com.evrotia.bookv4.task.ScaleState;

class ImageZoomHandler extends Handler {
	final ImageViewZoomActivity activity;

	ImageZoomHandler(ImageViewZoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		AppLog.debug(ImageViewZoomActivity.TAG, "mBitmap:" + activity.croppedBitmap);
		activity.zoomView.setImage(activity.croppedBitmap);
		activity.zoomState = new ScaleState();
		activity.zoomView.setZoomState(activity.zoomState);
		activity.cropHelper = new PageTouchListener();
		activity.cropHelper.setPageModel(activity.zoomState);
		// 设置触摸
		activity.zoomView.setOnTouchListener(activity.cropHelper);
		activity.setupZoom();// 设置放大缩小的界面
	}
}
