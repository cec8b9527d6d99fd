/*
 * Same cancel path as CancelDownloadClickListener, but as a dialog callback; the action code is
 * ignored, so any button cancels.
 */
package com.evrotia.bookv4.common;

import com.evrotia.bookv4.widget.DialogClickListener;

class CancelDownloadDialogListener implements DialogClickListener {
	final UpdateManager updater;
	
	CancelDownloadDialogListener(UpdateManager manager) {
		updater = manager;
	}
	
	@Override
	public void onDialogClick(int action) {
		updater.popupWindow.dismiss();
		updater.cancelled = true;
		if(updater.exitOnFinish)
			ActivityStack.getInstance().exitApp();
	}
}
