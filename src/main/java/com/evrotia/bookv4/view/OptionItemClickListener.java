/*
 * Turns a tap on a row into a listener call with that row's option id. It closes the dialog when
 * the listener returns true, or when there is no listener.
 */
package com.evrotia.bookv4.view;

import android.view.View;
import android.widget.AdapterView;

final class OptionItemClickListener implements
		AdapterView.OnItemClickListener {
	final OptionsInfo options;

	OptionItemClickListener(OptionsInfo options) {
		this.options = options;
	}

	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		OptionClickListener listener = this.options.clickListener;
		boolean dismiss = true;
		if (listener != null) {
			dismiss = listener.onOptionClick(this.options,
					((OptionItem) parent.getItemAtPosition(position)).id);
		}
		if (dismiss) {
			this.options.dialog.dismiss();
		}
	}
}
