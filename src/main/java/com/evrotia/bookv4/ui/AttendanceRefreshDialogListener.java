package com.evrotia.bookv4.ui;

import com.evrotia.bookv4.task.MonthlyStatsTask;
import com.evrotia.bookv4.widget.CommonDialog;
import com.evrotia.bookv4.widget.DialogClickListener;

class AttendanceRefreshDialogListener implements DialogClickListener {
	
	final UserAttendanceActivity activity;
	
	AttendanceRefreshDialogListener(UserAttendanceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDialogClick(int eventId) {
		// Only DIALOG_CONFIRM (OK) sends the card. It uses the month of the last reward entry, so
		// rewardList must be non-empty.
		if (CommonDialog.DIALOG_CONFIRM == eventId) { //点击OK发送补签卡
			activity.showProgressDialog();
			(new MonthlyStatsTask(activity, activity.handler)).execute(activity.rewardList.get(activity.rewardList.size()-1).month);
		}
	}

}
