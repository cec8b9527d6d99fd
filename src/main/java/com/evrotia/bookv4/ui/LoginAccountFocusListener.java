/*
 * Highlights the login account field while it has focus, with the selected icon and a light
 * underline. On blur it restores the plain icon and grey underline, replacing any red error colour
 * set after a failed login.
 */
package com.evrotia.bookv4.ui;

import android.view.View;

import com.evrotia.bookv4.R;

class LoginAccountFocusListener implements View.OnFocusChangeListener {
	
	final UserLoginActivity activity; 
	
	LoginAccountFocusListener(UserLoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFocusChange(View view, boolean hasfocus) {
		if(hasfocus){
			activity.usernameIcon.setBackgroundResource(R.drawable.icon_account_select);
			activity.usernameUnderline.setBackgroundResource(R.color.light_line_in_white_bg);
		}else{
			activity.usernameIcon.setBackgroundResource(R.drawable.icon_account);
			activity.usernameUnderline.setBackgroundResource(R.color.grey_line_in_white_bg);
		}
	}

}
