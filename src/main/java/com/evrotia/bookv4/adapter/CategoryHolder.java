/*
 * Caches the name text, check icon and container of one category row, so rebinding skips
 * findViewById.
 */
package com.evrotia.bookv4.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class CategoryHolder {
	final CategoryAdapter adapter;

	public TextView nameText;
	public ImageView checkIcon;
	public LinearLayout container;

	CategoryHolder(CategoryAdapter adapter) {
		this.adapter = adapter;
	}
}
