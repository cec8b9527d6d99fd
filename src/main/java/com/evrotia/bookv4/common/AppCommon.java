/*
 * Thin entry point that delegates Uri-to-path lookup to PhotoUtil.getPath.
 */
package com.evrotia.bookv4.common;

import android.content.Context;
import android.net.Uri;

public class AppCommon {

	/**
	 * 图片Uri对应的文件路径，取不到时返回null
	 */
	public static String getPathFromUri(Context context, Uri uri) {
		return PhotoUtil.getPath(context, uri);
	}
}
