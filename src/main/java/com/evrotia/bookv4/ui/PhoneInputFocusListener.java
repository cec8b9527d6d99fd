package com.evrotia.bookv4.ui;

import android.view.View;

/**
 * Restyles the phone field and its buttons as focus enters or leaves.
 */
class PhoneInputFocusListener implements View.OnFocusChangeListener {
	final BindPhoneActivity activity;

	PhoneInputFocusListener(BindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View view, boolean focus) {
		// Gaining focus only restyles the clear button and underline. Losing it sets the phone's
		// clear button by the input's length; the send-code button keeps its state.
		if (focus) {
			activity.clearCodeButton.setBackgroundResource(2130837519);
			activity.phoneLine.setBackgroundResource(2131165236);
		} else {
			// Only input of exactly 11 characters takes this branch.
			if (activity.phoneInput.length() == 11) {
				activity.clearPhoneButton.setEnabled(false);
				activity.clearPhoneButton.setBackgroundResource(2130837775);
				activity.phoneLine.setBackgroundResource(2131165243);
			} else {
				activity.clearPhoneButton.setEnabled(true);
				activity.clearPhoneButton.setBackgroundResource(2130837722);
				activity.phoneLine.setBackgroundResource(2131165241);
			}
			activity.clearCodeButton.setBackgroundResource(2130837518);
		}
	}
}
