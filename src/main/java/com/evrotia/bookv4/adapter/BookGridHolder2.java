/*
 * Caches the cover ImageView of one recycled book grid cell.
 */
package com.evrotia.bookv4.adapter;

import android.widget.ImageView;

class BookGridHolder2 {
	final BookGridAdapter2 adapter;

	ImageView thumbnail;

	BookGridHolder2(BookGridAdapter2 adapter) {
		this.adapter = adapter;
	}
}
