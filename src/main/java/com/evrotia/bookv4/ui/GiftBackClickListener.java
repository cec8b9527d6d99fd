/*
 * Sends the back button's click to the activity's onBackPressed, the same path as the system back
 * key.
 */
package com.evrotia.bookv4.ui;

import android.view.View;

class GiftBackClickListener implements View.OnClickListener {
	final GiftActivity activity;

	GiftBackClickListener(GiftActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.onBackPressed();
	}
}
