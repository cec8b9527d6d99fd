/*
 * Receives the download list for DownLoadCPActivity; only a non-empty list under 1001 replaces
 * items and is shown.
 */
package com.evrotia.bookv4.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.List;

class DownLoadCallback implements Handler.Callback{
	final DownLoadCPActivity activity;
	DownLoadCallback(DownLoadCPActivity downLoadCPActivity){
		activity = downLoadCPActivity;
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1001:
			if(msg.obj!=null&&!((List)msg.obj).isEmpty()){
				activity.items = (List) msg.obj;
				activity.showList();
			}
			break;

		default:
			break;
		}
		// Runs for every message, including empty results and other codes, so the progress bar is
		// hidden either way.
		activity.progressBar.setVisibility(View.GONE);
		return false;
	}
	
	
}
