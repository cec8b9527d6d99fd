/*
 * Holds one month's banner, its month label and its list of CalendarDay entries.
 */
package com.evrotia.bookv4.model;

import java.util.List;

public class AttendanceMonth {

	public String banner;
	public String month;
	public List<CalendarDay> attendanceCalendars;
}
