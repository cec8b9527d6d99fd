package com.evrotia.bookv4.bitmap;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class ImageDirectory {

	/**
	 * Returns (and creates) &lt;external storage&gt;/name, the folder ImageManager caches images in
	 * for "3GBOOK/bookpic"; the app cache dir when external storage is not mounted.
	 */
	public static File getDirectory(Context context, String name) {
		File dir = context.getCacheDir();
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = new File(Environment.getExternalStorageDirectory(), name);
		}
		dir.mkdirs();
		return dir;
	}
}
