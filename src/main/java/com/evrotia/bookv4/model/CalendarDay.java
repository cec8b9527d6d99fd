/*
 * One day in an AttendanceMonth; the sign and gift flags are strings, while visiable is a boolean.
 */
package com.evrotia.bookv4.model;

public class CalendarDay {

	public String date;
	public String is_sign;
	public String is_gift;
	public String weekday;
	public boolean visiable;
}
