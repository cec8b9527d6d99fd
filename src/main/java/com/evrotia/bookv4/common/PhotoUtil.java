/*
 * Helpers for picked and captured photos. They resolve a Uri to a file path, read the Exif
 * rotation, decode a file or Uri with a power-of-two sample size based on the screen, and write a
 * bitmap back as JPEG. Decoding takes two passes: a bounds-only pass gives the size, and
 * sampleOptions turns that size into inSampleSize for the real decode. An OutOfMemoryError during
 * decoding yields null.
 */
package com.evrotia.bookv4.common;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class PhotoUtil {

	public static boolean isSDCardReady() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * file://直接取路径，content://从MediaStore查询，取不到返回null
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// A file Uri already carries the path; any other scheme is queried through the content
		// resolver for the DATA column.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				// getColumnIndexOrThrow throws when the provider lacks the column, and the catch
				// turns that into null.
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the cursor on the early return as well.
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 图片的旋转角度（Exif方向），读不到为0
	 */
	public static int readPictureDegree(String path) {
		if (path == null) {
			return 0;
		}
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Other orientations, flips included, fall through to 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 采样率：图片缩到不大于屏幕
	 */
	private static BitmapFactory.Options sampleOptions(int width, int height, Display display) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		// Doubles while halving once more would still leave either side at least the screen size.
		// Example: 4000x3000 on a 1080x1920 screen: 2000 >= 1080 gives 2, then 1000 and 750 are
		// both below the screen, so the result is 2. If the bounds pass failed, the sizes are -1
		// and the result stays 1.
		while (width / (options.inSampleSize * 2) >= display.getWidth()
				|| height / (options.inSampleSize * 2) >= display.getHeight()) {
			options.inSampleSize *= 2;
		}
		return options;
	}

	/**
	 * 按屏幕大小解码图片文件，失败返回null
	 */
	public static Bitmap getBitpMap(Context context, String path, Display display) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			// inJustDecodeBounds fills outWidth and outHeight without allocating pixels.
			BitmapFactory.decodeFile(path, bounds);
			return BitmapFactory.decodeFile(path, sampleOptions(bounds.outWidth, bounds.outHeight, display));
		} catch (OutOfMemoryError e) {
			// Only the memory error is caught here; a null from decodeFile is returned as it is.
			System.gc();
			return null;
		}
	}

	/**
	 * 按屏幕大小解码Uri指向的图片，失败返回null
	 */
	public static Bitmap getBitpMap(Context context, Uri uri, Display display) {
		InputStream in = null;
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, bounds);
			// A stream can't be rewound after the bounds pass, so the Uri is opened a second time
			// for the real decode.
			in.close();
			in = context.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, sampleOptions(bounds.outWidth, bounds.outHeight, display));
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			// Both error kinds fall through to the final return of null.
			System.gc();
		} finally {
			try {
				if (in != null) {
					// This close covers the paths that threw before the explicit close.
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 把图片按屏幕大小缩小后以JPEG写回原文件
	 */
	public static void compressImage(String path, int quality, Display display) {
		// The path overload doesn't use its Context, so null is passed.
		Bitmap bitmap = getBitpMap(null, path, display);
		if (bitmap != null) {
			// The result is written over the source file, and the bitmap is recycled afterwards.
			writeToFile(path, bitmap, quality);
			bitmap.recycle();
		}
	}

	/**
	 * 以JPEG保存图片，目录不存在时创建
	 */
	public static boolean writeToFile(String path, Bitmap bitmap, int quality) {
		FileOutputStream out = null;
		try {
			File file = new File(path);
			// getParentFile is null for a bare file name, and then no folder is made.
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
			// compress returns false when encoding fails, and an exception while opening the file
			// also gives false.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
