/*
 * When noMoney is "1", a click opens the web page; otherwise it disables the pay button against
 * repeat taps and submits payType.
 */
package com.evrotia.bookv4.ui;

import android.view.View;

class OrderConfirmClickListener implements View.OnClickListener {
	final OrderActivity activity;

	OrderConfirmClickListener(OrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (activity.noMoney.equals("1")) {
			activity.openWebPage();
		} else {
			activity.payButton.setEnabled(false);
			activity.submitOrder(activity.payType);
		}
	}
}
