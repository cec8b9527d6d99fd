/*
 * Each click starts a new thread running AvatarSaveRunnable, so snapshot capture and file writing
 * happen off the click callback.
 */
package com.evrotia.bookv4.ui;

import android.view.View;

class AvatarClickListener implements View.OnClickListener {
	final ImageViewZoomActivity activity;

	AvatarClickListener(ImageViewZoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		new Thread(new AvatarSaveRunnable(this)).start();
	}
}
