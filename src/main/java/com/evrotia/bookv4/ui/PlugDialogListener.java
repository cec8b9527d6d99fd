package com.evrotia.bookv4.ui;

import android.content.Intent;

import com.evrotia.bookv4.widget.DialogClickListener;

class PlugDialogListener implements DialogClickListener {

	final BookSearchActivity activity;
	PlugDialogListener(BookSearchActivity searchActivity){
		activity = searchActivity;
	}
	@Override
	public void onDialogClick(int buttonId) {

		// Button 10001 only dismisses. Any other id also opens PlugListActivity with request code
		// 10001.
		if (buttonId==10001) {
			activity.keywordsTask.dismiss();
		}else {

			activity.keywordsTask.dismiss();
			Intent intent=new Intent(activity, PlugListActivity.class);
			intent.putExtra("backPackageName", "com.evrotia.transcodingplugin");
			activity.startActivityForResult(intent, 10001);
		}
	}
}
