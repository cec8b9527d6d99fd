/*
 * Gives each thread its own yyyy-MM-dd HH:mm:ss formatter, because SimpleDateFormat keeps mutable
 * parse state.
 */
package com.evrotia.bookv4.common;

import java.text.SimpleDateFormat;

final class DateTimeFormatHolder extends ThreadLocal<SimpleDateFormat> {
	
	protected SimpleDateFormat newDateTimeFormat() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}
	
	protected SimpleDateFormat initialValue() {
		return newDateTimeFormat();
	}
}
