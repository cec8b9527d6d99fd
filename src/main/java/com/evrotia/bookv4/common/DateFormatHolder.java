/*
 * Gives each thread its own yyyy-MM-dd formatter, since a single SimpleDateFormat must not be
 * shared across threads.
 */
package com.evrotia.bookv4.common;

import java.text.SimpleDateFormat;

final class DateFormatHolder extends ThreadLocal<SimpleDateFormat> {
	
	protected SimpleDateFormat newDateFormat() {
		return new SimpleDateFormat("yyyy-MM-dd");
	}
	
	protected SimpleDateFormat initialValue() {
		return newDateFormat();
	}
}
