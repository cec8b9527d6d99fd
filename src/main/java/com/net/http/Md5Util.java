/*
 * md5 digests the string's default-charset bytes and passes the 16-byte digest to toHex, which
 * writes two lowercase hex digits per byte.
 */
package com.net.http;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * md5摘要
 */
public class Md5Util {
	/**
	 * MD5签名
	 * 
	 * @param value
	 *            明文
	 * @return 十六进制的摘要，算法不可用时返回空串
	 */
	public static String md5(String value) {
		String result = "";
		try {
			AppLog.debug("MD5", value);
			MessageDigest md;
			md = MessageDigest.getInstance("MD5");
			md.reset();
			// The platform default charset decides these bytes, so the digest of non-ASCII text
			// depends on it.
			md.update(value.getBytes());
			byte[] digest = md.digest();
			result = toHex(digest);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String toHex(byte[] bytes) {
		StringBuilder md5str = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Writes the high nibble and then the low nibble, so byte -1 (0xFF) gives "ff" and
			// byte 10 gives "0a".
			md5str.append(Integer.toHexString((b & 0xF0) >>> 4)).append(Integer.toHexString((b & 0x0F)));
		}
		return md5str.toString();
	}
}
