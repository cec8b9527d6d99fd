/*
 * Applies download events on the UI thread: 0 closes the popup and shows the text_update_noexist
 * toast, 1 refreshes the bar and the text (such as 1.25MB/3.00MB), and 2 and 3 close the popup and
 * install the APK.
 */
package com.evrotia.bookv4.common;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.evrotia.bookv4.R;

class UpdateMessageHandler extends Handler{
	final UpdateManager updater;
	
	UpdateMessageHandler(UpdateManager manager) {
		super();
		this.updater = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			updater.popupWindow.dismiss();
			Toast.makeText(updater.context, updater.context.getString(R.string.text_update_noexist), Toast.LENGTH_SHORT).show();
			break;
		case 3:
			updater.popupWindow.dismiss();
			updater.installApk();
			break;
		case 1:
			updater.progressBar.setProgress(updater.progress);
			updater.progressText.setText(updater.downloadedSizeText + "/"+ updater.totalSizeText);
			break;
		case 2:
			updater.popupWindow.dismiss();
			updater.installApk();
			break;
		}
	}
}
