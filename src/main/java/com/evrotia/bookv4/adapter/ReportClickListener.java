/*
 * Opens the remove-reply confirm dialog for one row when its report icon is tapped.
 */
package com.evrotia.bookv4.adapter;

import android.view.View;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.widget.CommonDialog;

class ReportClickListener implements View.OnClickListener {
	final ReplyAdapter adapter;
	final int position;

	ReportClickListener(ReplyAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The dialog is built once and then reused for every row, with the adapter's
		// dialogListener.
		if (adapter.confirmDialog == null) {
			adapter.confirmDialog = new CommonDialog(adapter.context, R.style.MyDialog,
					CommonDialog.DIALOG_TEXT_TWO_TEXT_BUTTON, adapter.context.getResources()
							.getString(R.string.remove_message_title), adapter.context
							.getResources().getString(R.string.remove_message_text), adapter.context
							.getResources().getString(R.string.yes), adapter.context
							.getResources().getString(R.string.no), adapter.dialogListener);
		}

		adapter.confirmDialog.setCanceledOnTouchOutside(false);
		adapter.confirmDialog.show();
		// Records which reply the dialog targets, so MessageDialogListener can read it when a
		// button is pressed.
		adapter.selectedPosition = position;
	}
}
