/*
 * Styles the registration phone field on focus changes. Gaining focus lights the icon and
 * underline. Losing focus checks the entered length and flags anything other than 11 characters.
 */
package com.evrotia.bookv4.ui;

import android.view.View;

import com.evrotia.bookv4.R;

class RegistPhoneFocusListener implements View.OnFocusChangeListener {
	
	final UserRegistActivity activity;
	
	RegistPhoneFocusListener(UserRegistActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFocusChange(View view, boolean hasfocus) {
		if(hasfocus){
			activity.phoneIcon.setBackgroundResource(R.drawable.icon_account_select);
			activity.phoneUnderline.setBackgroundResource(R.color.light_line_in_white_bg);
		}else{
			// Exactly 11 characters disables the clear button and greys the underline. Any other
			// length, such as 10, enables the clear button and turns the underline red. The icon
			// resets in both cases.
			if (activity.phoneInput.length() == 11) {
				activity.clearPhoneButton.setEnabled(false);
				activity.clearPhoneButton.setBackgroundResource(R.drawable.login_clear_x_disable_bg);
				activity.phoneUnderline.setBackgroundResource(R.color.grey_line_in_white_bg);
			} else {
				activity.clearPhoneButton.setEnabled(true);
				activity.clearPhoneButton.setBackgroundResource(R.drawable.clear_x_bg);
				activity.phoneUnderline.setBackgroundResource(R.color.red_line_in_white_bg);
			}
			activity.phoneIcon.setBackgroundResource(R.drawable.icon_account);
		}
	}

}
