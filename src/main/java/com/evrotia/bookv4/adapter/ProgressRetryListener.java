/*
 * Action-icon handler for a missing plugin. It does the same as ProgressClickListener, opening the
 * download dialog with the row's progress bar so that confirm starts or retries the download.
 */
package com.evrotia.bookv4.adapter;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ProgressBar;

class ProgressRetryListener implements OnClickListener {

	final BookRackAdapter adapter;
	final int position;
	final ProgressBar progressBar;

	ProgressRetryListener(BookRackAdapter adapter, int position, ProgressBar progressBar) {
		this.adapter = adapter;
		this.position = position;
		this.progressBar = progressBar;
	}

	@Override
	public void onClick(View v) {
		adapter.showDownloadDialog(position, progressBar);
	}

}
