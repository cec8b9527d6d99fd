package com.evrotia.bookv4.view;

import android.view.View;
import android.widget.AdapterView;

final class OptionItemClickListener implements
		AdapterView.OnItemClickListener {
	final OptionsInfo options;

	OptionItemClickListener(OptionsInfo paramOptions) {
		this.options = paramOptions;
	}

	/**
	 * The listener's return value decides whether the dialog closes, and with no listener it
	 * always closes. Adapter items must be OptionItem for the cast.
	 */
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		OptionClickListener listener = this.options.clickListener;
		boolean dismiss = true;
		if (listener != null) {
			dismiss = listener.onOptionClick(this.options,
					((OptionItem) paramAdapterView.getItemAtPosition(paramInt)).id);
		}
		if (dismiss) {
			this.options.dialog.dismiss();
		}
	}
}
