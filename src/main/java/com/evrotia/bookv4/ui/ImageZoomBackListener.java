/*
 * Sends the back button's click to the activity's onBackPressed, the same path the system back key
 * takes.
 */
package com.evrotia.bookv4.ui;

import android.view.View;

class ImageZoomBackListener implements View.OnClickListener {
	final ImageViewZoomActivity activity;

	ImageZoomBackListener(ImageViewZoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.onBackPressed();
	}
}
