/*
 * Sends the back button's click to the activity's onBackPressed, the same as the system back key.
 */
package com.evrotia.bookv4.ui;

import android.view.View;

class OrderBackClickListener implements View.OnClickListener {
	final OrderActivity activity;

	OrderBackClickListener(OrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.onBackPressed();
	}
}
