/*
 * Highlights the registration password field while it has focus with the selected icon and a light
 * underline. Once focus leaves it restores the plain icon and grey underline, with no length
 * check, unlike the phone field.
 */
package com.evrotia.bookv4.ui;

import android.view.View;

import com.evrotia.bookv4.R;

class RegistPasswordFocusListener implements View.OnFocusChangeListener {
	
	final UserRegistActivity activity;
	
	RegistPasswordFocusListener(UserRegistActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFocusChange(View view, boolean hasfocus) {
		if(hasfocus){
			activity.passwordIcon.setBackgroundResource(R.drawable.icon_password_select);
			activity.passwordUnderline.setBackgroundResource(R.color.light_line_in_white_bg);
		}else{
			activity.passwordIcon.setBackgroundResource(R.drawable.icon_password);
			activity.passwordUnderline.setBackgroundResource(R.color.grey_line_in_white_bg);
			}
	}

}
