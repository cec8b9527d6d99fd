/*
 * Each click just calls saveAutoBuySetting on the activity; the clicked view is unused.
 */
package com.evrotia.bookv4.ui;

import android.view.View;

class OrderInfoClickListener implements View.OnClickListener {
	final OrderActivity activity;

	OrderInfoClickListener(OrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.saveAutoBuySetting();
	}
}
