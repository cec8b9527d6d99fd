/*
 * Uses the dialog's type as an index into giftItems, records it in claimed, and requests that gift
 * using its id parsed as an int.
 */
package com.evrotia.bookv4.ui;

import com.evrotia.bookv4.model.ActivityInfo;
import com.evrotia.bookv4.widget.DialogClickListener;

class GiftDialogClickListener implements DialogClickListener {
	final GiftActivity activity;

	GiftDialogClickListener(GiftActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDialogClick(int type) {
		activity.claimed = type;
		int activityId = Integer.parseInt(((ActivityInfo) activity.giftItems.get(type)).id);
		activity.requestGift(activityId);
	}
}
