/*
 * Caches the label TextView of one color_label_item row for ColorTextAdapter.
 */
package com.evrotia.bookv4.adapter;

import android.widget.TextView;

class ColorTextViewHolder {

    TextView labelView;

    final ColorTextAdapter adapter;
    
    ColorTextViewHolder(ColorTextAdapter adapter) {
        this.adapter = adapter;
    }
    
}
