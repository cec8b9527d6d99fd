/*
 * Formats dates with a per-thread SimpleDateFormat, because one SimpleDateFormat can't be used by
 * several threads at once.
 */
package com.evrotia.bookv4.common;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	private final static ThreadLocal<SimpleDateFormat> dateTimeFormat = new DateTimeFormatHolder();

	/**
	 * "yyyy-MM-dd HH:mm:ss"，StringUtils.parseDate可读回
	 */
	public static String formatDate(Date date) {
		return dateTimeFormat.get().format(date);
	}
}
