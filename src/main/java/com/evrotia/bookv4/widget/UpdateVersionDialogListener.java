package com.evrotia.bookv4.widget;

import com.evrotia.bookv4.common.AppEnvironment;
import com.evrotia.bookv4.common.ReaderApplication;

/**
 * Acts only on DIALOG_CONFIRM, the value this dialog's download button reports.
 */
class UpdateVersionDialogListener implements DialogClickListener {
	
	final FragmentUserCenterHandler handler;

	UpdateVersionDialogListener(FragmentUserCenterHandler handler) {
		this.handler=handler;
	}
	
	@Override
	public void onDialogClick(int which) {
		if (which == CommonDialog.DIALOG_CONFIRM) {
			handler.fragment.updateVersionDialog.dismiss();
			// ReaderApplication.updateUrl holds the download URL stored by FragmentUserCenterHandler
			// before the dialog was built.
			AppEnvironment.openUrl(ReaderApplication.updateUrl);
		}
	}
}
