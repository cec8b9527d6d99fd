/*
 * Selects the second option: pay type "10", radio index 2, then refreshes the price shown for that
 * type.
 */
package com.evrotia.bookv4.ui;

import android.view.View;

class OrderOption2ClickListener implements View.OnClickListener {
	final OrderActivity activity;

	OrderOption2ClickListener(OrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.payType = "10";
		activity.selectRadio(2);
		activity.showPrice(activity.payType);
	}
}
