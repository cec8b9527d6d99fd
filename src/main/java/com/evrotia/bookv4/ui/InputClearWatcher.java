package com.evrotia.bookv4.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Watches an account input: its clear button shows only while the input has text, and typing
 * gives the underline back its focused colour after a red warning.
 */
class InputClearWatcher implements TextWatcher {

	final View clearButton;
	final View underline;
	final int focusedColor;

	InputClearWatcher(View clearButton, View underline, int focusedColor) {
		this.clearButton = clearButton;
		this.underline = underline;
		this.focusedColor = focusedColor;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
		underline.setBackgroundResource(focusedColor);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
