package com.evrotia.bookv4.ui;

class PhoneTextWatcher extends InputClearWatcher {

	PhoneTextWatcher(BindPhoneActivity activity) {
		// 2131165236 is the focused underline colour that PhoneInputFocusListener sets.
		super(activity.clearPhoneButton, activity.phoneLine, 2131165236);
	}
}
