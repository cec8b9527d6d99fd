/*
 * Recolours codeLine with one colour resource while the watched view holds focus and another once
 * focus leaves.
 */
package com.evrotia.bookv4.ui;

import android.view.View;

class PhoneFocusListener implements View.OnFocusChangeListener {
	final BindPhoneActivity activity;

	PhoneFocusListener(BindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View view, boolean focus) {
		if (focus) {
			activity.codeLine.setBackgroundResource(2131165236);
		} else {
			activity.codeLine.setBackgroundResource(2131165243);
		}
	}
}
