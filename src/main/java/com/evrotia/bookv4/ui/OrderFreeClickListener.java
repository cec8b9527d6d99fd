/*
 * Opens the web page only when noMoney is "1"; any other value makes the click do nothing.
 */
package com.evrotia.bookv4.ui;

import android.view.View;

class OrderFreeClickListener implements View.OnClickListener {
	final OrderActivity activity;

	OrderFreeClickListener(OrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (activity.noMoney.equals("1")) {
			activity.openWebPage();
		}
	}
}
