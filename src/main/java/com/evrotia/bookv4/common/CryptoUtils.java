/*
 * Decrypts chapter text; a bad key, bad padding or bad Base64 input surfaces as the thrown
 * exception.
 */
package com.evrotia.bookv4.common;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

	/**
	 * 章节加密方式：AES/ECB/PKCS5Padding，密钥为key的UTF-8字节的MD5（16字节），密文为Base64文本，明文UTF-8
	 */
	public static String decrypt(String content, String key) throws Exception {
		// MD5 always yields 16 bytes, so the cipher uses a 128-bit AES key whatever the length of
		// key.
		byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
		return new String(cipher.doFinal(Base64.decode(content, Base64.DEFAULT)), "UTF-8");
	}
}
