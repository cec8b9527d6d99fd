/*
 * Caches the title, category and author text views of one label book row.
 */
package com.evrotia.bookv4.adapter;

import android.widget.TextView;

class LabelBookHolder {
	final LabelBookAdapter adapter;
	public TextView titleText;
	public TextView categoryText;
	public TextView authorText;
	
	LabelBookHolder(LabelBookAdapter adapter) {
		this.adapter = adapter;
	}
}
