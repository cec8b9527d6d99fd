package com.evrotia.bookv4.bitmap;

import android.graphics.Bitmap;
import android.view.animation.Animation;

/**
 * Placeholders for one kind of image: the bitmap shown while loading and the one shown when the
 * load fails (or the url is empty). Animation, mode and retry count are kept but not used.
 */
public class DisplayOptions {
	Bitmap loadingBitmap;
	Bitmap failedBitmap;
	Animation animation;
	int mode;
	int retryCount;

	public void setAnimation(Animation animation) {
		this.animation = animation;
	}

	public void setAnimationType(int mode) {
		this.mode = mode;
	}

	public void setDisplayType(int mode) {
		this.mode = mode;
	}

	public void setDisplayMode(int mode) {
		this.mode = mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public void setLoadingBitmap(Bitmap bitmap) {
		loadingBitmap = bitmap;
	}

	public void setLoadingImage(Bitmap bitmap) {
		loadingBitmap = bitmap;
	}

	public void setLoadFailedBitmap(Bitmap bitmap) {
		failedBitmap = bitmap;
	}

	public void setLoadFailBitmap(Bitmap bitmap) {
		failedBitmap = bitmap;
	}

	public void setFailBitmap(Bitmap bitmap) {
		failedBitmap = bitmap;
	}

	public void setFailedBitmap(Bitmap bitmap) {
		failedBitmap = bitmap;
	}

	public void setFailureBitmap(Bitmap bitmap) {
		failedBitmap = bitmap;
	}

	public void setErrorImage(Bitmap bitmap) {
		failedBitmap = bitmap;
	}

	public void setFailImage(Bitmap bitmap) {
		failedBitmap = bitmap;
	}
}
