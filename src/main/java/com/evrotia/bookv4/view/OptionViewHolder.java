/*
 * Stored in a row's tag so a recycled row skips findViewById.
 */
package com.evrotia.bookv4.view;

import android.widget.TextView;

class OptionViewHolder {
		TextView label;
	}
