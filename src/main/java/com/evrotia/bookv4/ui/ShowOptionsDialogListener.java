/*
 * Shows BookSearchActivity's plugin dialog. It is created on the first click with
 * pluginDialogListener as its click handler, and reused after that.
 */
package com.evrotia.bookv4.ui;

import android.view.View;

import com.evrotia.bookv4.widget.CommonDialog;

class ShowOptionsDialogListener implements View.OnClickListener {
	final BookSearchActivity activity;

	ShowOptionsDialogListener(BookSearchActivity searchActivity) {
		activity = searchActivity;
	}

	@Override
	public void onClick(View v) {
		if (activity.pluginDialog == null)
			activity.pluginDialog = new CommonDialog(activity, 2131427333, CommonDialog.DIALOG_TEXT_TWO_TEXT_BUTTON, activity.getString(2131362339), activity.getString(2131362342),
					activity.getString(2131362340), activity.getString(2131362341), activity.pluginDialogListener);
		// Touches outside are disabled before each show, so the dialog closes only through its
		// buttons or other dismiss paths.
		activity.pluginDialog.setCanceledOnTouchOutside(false);
		activity.pluginDialog.show();
	}
}
