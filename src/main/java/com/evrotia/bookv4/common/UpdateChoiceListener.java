/*
 * Handles the update prompt: confirm moves on to the download popup, and any other action
 * postpones by recording the check time and exits the app when exitOnFinish is set.
 */
package com.evrotia.bookv4.common;

import com.evrotia.bookv4.widget.CommonDialog;
import com.evrotia.bookv4.widget.DialogClickListener;

class UpdateChoiceListener implements DialogClickListener {
	final UpdateManager updater;
	
	UpdateChoiceListener(UpdateManager manager) {
		updater = manager;
	}

	@Override
	public void onDialogClick(int action) {
		if (CommonDialog.DIALOG_CONFIRM == action) {
			updater.updateDialog.dismiss();
			updater.showDownloadDialog();
		} else {
			updater.updateDialog.dismiss();
			updater.recordCheckTime();
			if(updater.exitOnFinish)
				ActivityStack.getInstance().exitApp();
		}
	}
}
