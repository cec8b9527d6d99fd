/*
 * Captures the zoom view, crops a centred square out of it, and writes that square as a JPEG under
 * external storage. It then saves the file path in preferences under ggId plus "avtar" and
 * finishes the activity with result 11000.
 */
package com.evrotia.bookv4.ui;

import android.graphics.Bitmap;
import android.os.Environment;

import com.evrotia.bookv4.common.AppPrefs;
import com.evrotia.bookv4.common.PhotoUtil;

class AvatarSaveRunnable implements Runnable {
	final AvatarClickListener parent;

	AvatarSaveRunnable(AvatarClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		// The millisecond timestamp gives each save its own file name.
		String name = Environment.getExternalStorageDirectory().getPath()
				+ "/3GBOOK/user/images/" + System.currentTimeMillis() + ".jpg";
		Bitmap bSnapshot = parent.activity.captureView(parent.activity.zoomView);
		if (bSnapshot != null) {
			// The crop origin is the screen centre minus half of fitWidth on each axis, which
			// centres the square; e.g. a 1080x1920 screen with fitWidth 800 starts at (140, 560).
			parent.activity.snapshot = Bitmap.createBitmap(bSnapshot, parent.activity.screenWidth
					/ 2 - parent.activity.fitWidth / 2, parent.activity.screenHeight / 2
					- parent.activity.fitWidth / 2, parent.activity.fitWidth,
					parent.activity.fitWidth, null, true);
			if (parent.activity.snapshot != null) {
				PhotoUtil.writeToFile(name, parent.activity.snapshot, 100);
				if (bSnapshot != null)
					bSnapshot.recycle();
				if (parent.activity.snapshot != null) {
					parent.activity.snapshot.recycle();
				}
			}
			// This runs whenever a capture was obtained, including when the crop returned null.
			AppPrefs prefs = AppPrefs.getInstance(parent.activity);
			prefs.saveString(parent.activity.ggId + "avtar", name);
			parent.activity.setResult(11000);
			parent.activity.finish();
		}
	}
}
