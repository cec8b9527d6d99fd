/*
 * File helpers that catch their own failures: reads return "" and writes only print the stack
 * trace, so a caller can't tell an empty file from a failed read.
 */
package com.evrotia.bookv4.common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileUtils {

	/**
	 * 读取文件内容（UTF-8），文件不存在或读取失败返回""
	 */
	public static String readFile(String path) {
		try {
			File file = new File(path);
			// A directory or a missing path gives "" without any exception.
			if (!file.isFile()) {
				return "";
			}
			return readStream(new FileInputStream(file));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String readText(String path) {
		return readFile(path);
	}

	/**
	 * 读完并关闭流，按UTF-8转换
	 */
	public static String readStream(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			// The bytes are collected first and decoded once, so a multi-byte UTF-8 character
			// split across two 4 KB chunks still decodes correctly.
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 写文件（UTF-8），目录不存在时创建
	 */
	public static void writeFile(String dir, String fileName, String content, boolean append) {
		FileOutputStream out = null;
		try {
			// The mkdirs result is ignored; if the folder can't be made, the open below fails and
			// the error is printed.
			new File(dir).mkdirs();
			// With append true the content goes at the end of the file; with false the file is
			// truncated first.
			out = new FileOutputStream(new File(dir, fileName), append);
			out.write(content.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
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

	public static boolean exists(String path) {
		return new File(path).exists();
	}

	public static void deleteFile(String path) {
		new File(path).delete();
	}
}
