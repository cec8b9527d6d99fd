/*
 * Creates a ProgressDialog set to determinate mode, with the progress_bar_loading drawable as its
 * indeterminate image; showing it is left to the caller.
 */
package com.evrotia.bookv4.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.evrotia.bookv4.R;

/**
 * Dialog工厂
 */
public class DialogFactory {

	public static ProgressDialog createProgressDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setIndeterminate(false);
		dialog.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.progress_bar_loading));
		return dialog;
	}
}
