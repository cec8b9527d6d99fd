package com.evrotia.bookv4.view;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {

	final OptionsInfo options;

	DismissClickListener(OptionsInfo paramOptions) {
		this.options = paramOptions;
	}

	/**
	 * Closes the dialog without calling the option click listener.
	 */
	public void onClick(View paramView) {
		this.options.dialog.dismiss();
	}
}
