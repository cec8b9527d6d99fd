/*
 * Click handler that forwards a row tap to the BookRackAdapter action chosen at construction: 1
 * opens the reader plugin, 2 opens book search, and 3 opens the voice book; any other value does
 * nothing.
 */
package com.evrotia.bookv4.adapter;

import android.view.View;
import android.view.View.OnClickListener;

class ActionClickListener implements OnClickListener {

	final BookRackAdapter adapter;
	final int action;

	ActionClickListener(BookRackAdapter adapter, int action) {
		this.adapter = adapter;
		this.action = action;
	}

	@Override
	public void onClick(View v) {
		switch (action) {
			case 1 :
				adapter.openReader();
				break;
			case 2 :
				adapter.openBookSearch();
				break;
			case 3 :
				adapter.openVoiceBook();
				break;
		}
	}

}
