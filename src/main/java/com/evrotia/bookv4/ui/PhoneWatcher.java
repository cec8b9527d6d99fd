/*
 * Hooks the registration screen's phone clear button and underline to InputClearWatcher.
 */
package com.evrotia.bookv4.ui;

import com.evrotia.bookv4.R;

class PhoneWatcher extends InputClearWatcher {

	PhoneWatcher(UserRegistActivity activity) {
		super(activity.clearPhoneButton, activity.phoneUnderline, R.color.light_line_in_white_bg);
	}
}
