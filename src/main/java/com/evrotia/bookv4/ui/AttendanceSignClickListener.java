/*
 * A click on the sign-in image opens the attendance screen's confirm dialog with the sign prompt,
 * reaching the activity through the message handler.
 */
package com.evrotia.bookv4.ui;

import android.view.View;

import com.evrotia.bookv4.R;

class AttendanceSignClickListener implements View.OnClickListener {

	final AttendanceMessageHandler handler;
	
	AttendanceSignClickListener(AttendanceMessageHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void onClick(View v) {
		handler.activity.showConfirmDialog(handler.activity.getResources().getString(R.string.attendance_str_sign));
	}

}
