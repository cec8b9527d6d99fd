/*
 * Hooks the registration screen's password clear button and underline to InputClearWatcher, using
 * the light line colour.
 */
package com.evrotia.bookv4.ui;

import com.evrotia.bookv4.R;

class RegisterPasswordWatcher extends InputClearWatcher {

	RegisterPasswordWatcher(UserRegistActivity activity) {
		super(activity.clearPasswordButton, activity.passwordUnderline, R.color.light_line_in_white_bg);
	}
}
