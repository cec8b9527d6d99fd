/*
 * Opens the download dialog for a plugin action (1 to 3, not a list index) without a progress bar,
 * so confirming it in onDialogClick starts no download.
 */
package com.evrotia.bookv4.adapter;

import android.view.View;
import android.view.View.OnClickListener;

class ButtonClickListener implements OnClickListener {

	final BookRackAdapter adapter;
	final int position;

	ButtonClickListener(BookRackAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.showDownloadDialog(position, null);
	}
}
