/*
 * Builds disk-cache file names for images from the MD5 of the URL plus ".0", using one lazily
 * created shared instance.
 */
package com.evrotia.bookv4.image;

import com.net.http.Md5Util;

/**
 * 图片磁盘缓存文件名：md5(url) + ".0"，与书籍详情分享查找封面用的名字相同
 */
public class FileNameGenerator {
	private static FileNameGenerator instance;

	public static FileNameGenerator getInstance() {
		if (instance == null) {
			instance = new FileNameGenerator();
		}
		return instance;
	}

	public String generate(String url) {
		return Md5Util.md5(url) + ".0";
	}
}
