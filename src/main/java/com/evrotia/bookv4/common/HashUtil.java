/*
 * Instance wrapper that forwards to Md5Util.md5.
 */
package com.evrotia.bookv4.common;

import com.net.http.Md5Util;

/**
 * 请求签名pass、缓存文件名所用的摘要：小写十六进制MD5
 */
public class HashUtil {

	public String hash(String value) {
		return Md5Util.md5(value);
	}
}
