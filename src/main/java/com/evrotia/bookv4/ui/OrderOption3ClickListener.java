package com.evrotia.bookv4.ui;

import android.view.View;

class OrderOption3ClickListener implements View.OnClickListener {
	final OrderActivity activity;

	OrderOption3ClickListener(OrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Option 3 uses pay type "50"; selectRadio takes the index, not the type.
		activity.payType = "50";
		activity.selectRadio(3);
		activity.showPrice(activity.payType);
	}
}
