/*
 * Colours the registration code field's underline light while it has focus and grey when focus
 * leaves. Unlike the phone and password fields, no icon changes.
 */
package com.evrotia.bookv4.ui;

import android.view.View;

import com.evrotia.bookv4.R;

class RegistCodeFocusListener implements View.OnFocusChangeListener {
	
	final UserRegistActivity activity;
	
	RegistCodeFocusListener(UserRegistActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFocusChange(View view, boolean hasfocus) {
		if(hasfocus){
			activity.codeUnderline.setBackgroundResource(R.color.light_line_in_white_bg);
		} else {
			activity.codeUnderline.setBackgroundResource(R.color.grey_line_in_white_bg);
			}
	}

}
