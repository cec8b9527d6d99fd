/*
 * Caches the one TextView of a StringListAdapter row, kept as its tag.
 */
package com.evrotia.bookv4.adapter;

import android.widget.TextView;

class StringViewHolder {
    TextView textView;
    
    final StringListAdapter owner;
    
    StringViewHolder(StringListAdapter owner) {
        this.owner = owner;
    }
}
