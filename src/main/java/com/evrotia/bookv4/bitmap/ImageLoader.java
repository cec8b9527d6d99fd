package com.evrotia.bookv4.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.evrotia.bookv4.image.BitmapCache;
import com.evrotia.bookv4.image.ImageCallback;
import com.evrotia.bookv4.image.ImageManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Binds images to ImageViews over ImageManager (memory, then disk 3GBOOK/bookpic, then network;
 * results on the main thread). Each instance keeps its own placeholder drawables; the caches and
 * the worker are shared. Local paths and file:///android_asset/ urls are read directly.
 */
public class ImageLoader {
	private static final String ASSET_PREFIX = "file:///android_asset/";
	private static final String FILE_PREFIX = "file://";

	/**
	 * The url each view last asked for. An answer for any other url is dropped, so a recycled row
	 * never shows the image of an older request.
	 */
	private static final Map<ImageView, String> requested = new WeakHashMap<ImageView, String>();

	private int loadingRes;
	private int failRes;
	private int emptyRes;

	protected ImageLoader() {
	}

	public static ImageLoader getInstance(Context context) {
		return new ImageLoader();
	}

	public static ImageLoader create(Context context) {
		return getInstance(context);
	}

	public void setLoadingImage(int resId) {
		loadingRes = resId;
	}

	public void setLoadingResource(int resId) {
		loadingRes = resId;
	}

	public void setLoadFailedImage(int resId) {
		failRes = resId;
	}

	public void setLoadFailImage(int resId) {
		failRes = resId;
	}

	public void setErrorImage(int resId) {
		failRes = resId;
	}

	public void setErrorResource(int resId) {
		failRes = resId;
	}

	public void setFailImage(int resId) {
		failRes = resId;
	}

	/** Shown for a null or "" url; the failure image when not set. */
	public void setDefaultImage(int resId) {
		emptyRes = resId;
	}

	public void setEmptyImage(int resId) {
		emptyRes = resId;
	}

	public void display(ImageView view, String url) {
		display(view, url, null, null, false);
	}

	public void displayImage(ImageView view, String url) {
		display(view, url, null, null, false);
	}

	public void loadImage(ImageView view, String url) {
		display(view, url, null, null, false);
	}

	public void display(ImageView view, String url, DisplayOptions options) {
		display(view, url, options.loadingBitmap, options.failedBitmap, false);
	}

	public void display(ImageView view, String url, DisplayOptions options, boolean avatar) {
		display(view, url, options.loadingBitmap, options.failedBitmap, avatar);
	}

	public void displayImage(ImageView view, String url, DisplayOptions options, boolean avatar) {
		display(view, url, options.loadingBitmap, options.failedBitmap, avatar);
	}

	public void displayWithOptions(ImageView view, String url, DisplayOptions options, boolean avatar) {
		display(view, url, options.loadingBitmap, options.failedBitmap, avatar);
	}

	public void displayImage(ImageView view, String url, Bitmap loading, Bitmap failed, boolean avatar) {
		display(view, url, loading, failed, avatar);
	}

	/**
	 * Shows the loading placeholder, then the image of url, or the failure placeholder when it
	 * cannot be had. A bitmap placeholder that is null falls back to this loader's drawable.
	 */
	public void display(ImageView view, String url, Bitmap loading, Bitmap failed, boolean avatar) {
		if (TextUtils.isEmpty(url)) {
			requested.remove(view);
			if (emptyRes != 0) {
				view.setImageResource(emptyRes);
			} else {
				show(view, failed, failRes);
			}
			return;
		}
		requested.put(view, url);
		if (url.startsWith("/") || url.startsWith(FILE_PREFIX)) {
			Bitmap local;
			if (url.startsWith(ASSET_PREFIX)) {
				local = ImageManager.getInstance().loadFromAssets(url.substring(ASSET_PREFIX.length()));
			} else {
				String path = url.startsWith(FILE_PREFIX) ? url.substring(FILE_PREFIX.length()) : url;
				local = BitmapFactory.decodeFile(path, ImageManager.decodeOptions);
			}
			show(view, local != null ? local : failed, failRes);
			return;
		}
		show(view, loading, loadingRes);
		Bitmap cached = ImageManager.getInstance().loadImage(url, new ViewCallback(view, url, failed));
		if (cached != null) {
			view.setImageBitmap(cached);
		}
	}

	private static void show(ImageView view, Bitmap bitmap, int resId) {
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		} else {
			view.setImageResource(resId);
		}
	}

	/** Drops the memory cache. */
	public void clearCache() {
		BitmapCache.getInstance().clear();
	}

	/** Drops one url from memory and disk, so it is fetched again (a changed avatar). */
	public void clearCache(String url) {
		if (!TextUtils.isEmpty(url)) {
			ImageManager.getInstance().remove(url);
		}
	}

	public void removeCache(String url) {
		clearCache(url);
	}

	public void preload(String url) {
		clearCache(url);
	}

	/** Sets the answer on the view only while the view still wants this url. */
	private class ViewCallback implements ImageCallback {
		private final ImageView view;
		private final String url;
		private final Bitmap failed;

		ViewCallback(ImageView view, String url, Bitmap failed) {
			this.view = view;
			this.url = url;
			this.failed = failed;
		}

		@Override
		public boolean isRecycle() {
			// ImageManager recycles the bitmap of a recycled callback, and it may be a cached one.
			return false;
		}

		@Override
		public void imageLoaded(Bitmap value, String name) {
			if (url.equals(requested.get(view))) {
				show(view, value != null ? value : failed, failRes);
			}
		}
	}
}
