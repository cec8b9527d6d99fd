/*
 * Caches the single image view of one tutorial item.
 */
package com.evrotia.bookv4.adapter;

import android.widget.ImageView;

class ImageHolder {
	ImageView imageView;
}
