/*
 * Forwards a month pick to the attendance screen: it stores the index as pendingCount, then loads
 * the reward card by name.
 */
package com.evrotia.bookv4.ui;

class AttendanceMonthSelectListener implements MonthSelectListener {

	final UserAttendanceActivity activity;
	
	AttendanceMonthSelectListener(UserAttendanceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSelected(int month, String name) {
		activity.pendingCount = month;
		activity.loadRewardCard(name);
	}

}
