/*
 * Caches the ReadVerticalTextView of one VerticalTextAdapter row, stored as its tag.
 */
package com.evrotia.bookv4.adapter;

import com.evrotia.bookv4.widget.ReadVerticalTextView;

class VerticalTextViewHolder {
    
    ReadVerticalTextView textView;
    
    final VerticalTextAdapter owner;
    
    VerticalTextViewHolder(VerticalTextAdapter owner) {
        this.owner = owner;
    }

}
