/*
 * Handles dialog buttons: id 10001 opens WebActivity with pageid 4 and the current bookId, and any
 * other id does nothing.
 */
package com.evrotia.bookv4.ui;

import android.content.Intent;

import com.evrotia.bookv4.widget.DialogClickListener;

class ReadLastDialogListener implements DialogClickListener {
	
	ReadLastActivity activity;
	
	ReadLastDialogListener(ReadLastActivity atv){
		this.activity = atv;
	}
	
	@Override
	public void onDialogClick(int view_id) {
		if(view_id == 10001){
			Intent intent = new Intent(activity, WebActivity.class);
			intent.putExtra("pageid", 4);
			intent.putExtra("bookid", activity.bookId);
			activity.startActivity(intent);
			// The transition override is called right after startActivity so that it applies to
			// that launch.
			activity. overridePendingTransition(2130968590, 2130968577);
		}
	
	}
}
