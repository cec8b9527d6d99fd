/*
 * Hooks the login screen's username clear button and underline to InputClearWatcher, using the
 * light line colour.
 */
package com.evrotia.bookv4.ui;

import com.evrotia.bookv4.R;

class UsernameWatcher extends InputClearWatcher {

	UsernameWatcher(UserLoginActivity activity) {
		super(activity.clearUsernameButton, activity.usernameUnderline, R.color.light_line_in_white_bg);
	}
}
