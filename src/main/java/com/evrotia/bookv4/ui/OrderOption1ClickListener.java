/*
 * Selects the first option: pay type "1", radio index 1, then refreshes the price shown for that
 * type.
 */
package com.evrotia.bookv4.ui;

import android.view.View;

class OrderOption1ClickListener implements View.OnClickListener {
	final OrderActivity activity;

	OrderOption1ClickListener(OrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.payType = "1";
		activity.selectRadio(1);
		activity.showPrice(activity.payType);
	}
}
