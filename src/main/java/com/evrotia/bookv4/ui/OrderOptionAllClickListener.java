/*
 * Selects the all option: pay type "all", radio index 4, then refreshes the price shown for that
 * type.
 */
package com.evrotia.bookv4.ui;

import android.view.View;

class OrderOptionAllClickListener implements View.OnClickListener {
	final OrderActivity activity;

	OrderOptionAllClickListener(OrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.payType = "all";
		activity.selectRadio(4);
		activity.showPrice(activity.payType);
	}
}
