/*
 * Null-tolerant string helpers: emptiness tests, int parsing that defaults to 0, and date parsing
 * and formatting in fixed formats.
 */
package com.evrotia.bookv4.common;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {
	private final static ThreadLocal<SimpleDateFormat> dateTimeFormat = new DateTimeFormatHolder();

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * 为空或只有空白字符
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 转换失败返回0
	 */
	public static int toInt(String str) {
		try {
			// Trims first, so " 42 " gives 42, while null, "" and "4.5" give 0 through the catch.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static int toInt(Object obj) {
		return obj == null ? 0 : toInt(obj.toString());
	}

	/**
	 * 解析"yyyy-MM-dd HH:mm:ss"（DateUtils.formatDate的格式），解析失败返回new Date(0)
	 */
	public static Date parseDate(String str) {
		try {
			return dateTimeFormat.get().parse(str);
		} catch (Exception e) {
			// The epoch-0 result makes a bad date look very old; BookDao.isFreshUpdate, for
			// example, then treats it as not fresh.
			return new Date(0);
		}
	}

	/**
	 * 阅读页时钟："HH:mm"
	 */
	public static String formatTime(long time) {
		// A new formatter is made on every call, so no instance is shared between threads.
		return new SimpleDateFormat("HH:mm").format(new Date(time));
	}
}
