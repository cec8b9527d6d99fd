/*
 * Click handler for the cancel row that closes the options dialog without calling the option
 * listener.
 */
package com.evrotia.bookv4.view;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {

	final OptionsInfo options;

	DismissClickListener(OptionsInfo options) {
		this.options = options;
	}

	public void onClick(View view) {
		this.options.dialog.dismiss();
	}
}
