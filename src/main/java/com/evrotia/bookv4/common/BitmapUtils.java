/*
 * Two helpers that return a resized or a cropped bitmap made from a source bitmap.
 */
package com.evrotia.bookv4.common;

import android.graphics.Bitmap;

public class BitmapUtils {

	/**
	 * 缩放到指定宽高
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * 从左上角截取指定宽高（不超过原图）
	 */
	public static Bitmap cropBitmap(Bitmap bitmap, int width, int height) {
		// Clamping to the source size keeps createBitmap in bounds; for example, 300x500 requested
		// on a 200x400 bitmap gives 200x400.
		return Bitmap.createBitmap(bitmap, 0, 0, Math.min(width, bitmap.getWidth()),
				Math.min(height, bitmap.getHeight()));
	}
}
