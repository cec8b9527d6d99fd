/*
 * Handles a DownloadManager completion broadcast by removing the finished download's id from the
 * shared AppService.downloadIds and redrawing the activity's list.
 */
package com.evrotia.bookv4.ui;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrotia.bookv4.AppService;

class DownloadCompleteReceiver extends BroadcastReceiver {
	final DownLoadCPActivity activity;

	DownloadCompleteReceiver(DownLoadCPActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
        // get the refid from the download manager
        long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
        // A broadcast without the extra yields -1L, and that value is what gets removed.
        AppService.downloadIds.remove(Long.valueOf(referenceId));
        activity.adapter.notifyDataSetChanged();
	}
}
