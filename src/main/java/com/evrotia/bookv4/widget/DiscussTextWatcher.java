package com.evrotia.bookv4.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the book discussion's comment box. As on the topic discussion page, typing changes
 * nothing: the text is read and checked when the send button is tapped.
 */
class DiscussTextWatcher implements TextWatcher {

	final FragmentBookDiscuss discussFragment;

	DiscussTextWatcher(FragmentBookDiscuss discuss) {
		discussFragment = discuss;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
