/*
 * Handles clicks in BookSearchActivity's plugin dialog. Every click dismisses the shared
 * pluginDialog.
 */
package com.evrotia.bookv4.ui;

import android.content.Intent;

import com.evrotia.bookv4.widget.CommonDialog;
import com.evrotia.bookv4.widget.DialogClickListener;
import com.evrotia.bookv4.widget.FragmentBookSearch;

class PlugDialogListener implements DialogClickListener {

	final BookSearchActivity activity;
	PlugDialogListener(BookSearchActivity searchActivity){
		activity = searchActivity;
	}
	@Override
	public void onDialogClick(int buttonId) {

		// DIALOG_CONFIRM only dismisses. Any other id also opens PlugListActivity with request code
		// 10001.
		if (buttonId==CommonDialog.DIALOG_CONFIRM) {
			activity.pluginDialog.dismiss();
		}else {

			activity.pluginDialog.dismiss();
			Intent intent=new Intent(activity, PlugListActivity.class);
			// The transcoding plugin's package name goes in as the backPackageName extra, and the
			// result comes back to the search activity under DOWNLOAD_TRANSCODING.
			intent.putExtra("backPackageName", "com.evrotia.transcodingplugin");
			activity.startActivityForResult(intent, FragmentBookSearch.DOWNLOAD_TRANSCODING);
		}
	}
}
