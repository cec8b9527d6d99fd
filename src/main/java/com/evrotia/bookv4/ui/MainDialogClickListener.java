package com.evrotia.bookv4.ui;

import com.evrotia.bookv4.common.ActivityStack;
import com.evrotia.bookv4.widget.CommonDialog;
import com.evrotia.bookv4.widget.DialogClickListener;

class MainDialogClickListener implements DialogClickListener {
	final MainActivity activity;

	MainDialogClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDialogClick(int type) {
		// DIALOG_CONFIRM exits the whole app; any other choice just dismisses the exit dialog.
		if (type == CommonDialog.DIALOG_CONFIRM) {
			ActivityStack.getInstance().exitApp();
		} else {
			activity.exitDialog.dismiss();
		}
	}
}
