/*
 * Caches the icon and check-mark image views of one background option row.
 */
package com.evrotia.bookv4.adapter;

import android.widget.ImageView;

class SelectableIconViewHolder {
	ImageView iconView;
	ImageView checkView;
}
