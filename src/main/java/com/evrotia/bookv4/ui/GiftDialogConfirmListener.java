package com.evrotia.bookv4.ui;

import com.evrotia.bookv4.widget.CommonDialog;
import com.evrotia.bookv4.widget.DialogClickListener;

class GiftDialogConfirmListener implements DialogClickListener {
	final GiftActivity activity;

	GiftDialogConfirmListener(GiftActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDialogClick(int type) {
		// Only DIALOG_CONFIRM reloads the gifts; any other button does nothing.
		if (type == CommonDialog.DIALOG_CONFIRM) {
			activity.fetchGifts();
		}
	}
}
