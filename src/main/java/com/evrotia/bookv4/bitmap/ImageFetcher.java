package com.evrotia.bookv4.bitmap;

import android.content.Context;

/**
 * The same loader under the names FragmentBookIntroduce uses.
 */
public class ImageFetcher extends ImageLoader {

	public static ImageFetcher getInstance(Context context) {
		return new ImageFetcher();
	}

	public void setLoadingResId(int resId) {
		setLoadingImage(resId);
	}

	public void setFailResId(int resId) {
		setLoadFailedImage(resId);
	}
}
