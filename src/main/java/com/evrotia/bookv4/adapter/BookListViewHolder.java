/*
 * Caches the four views of one BookListAdapter row, kept as the row's tag for reuse.
 */
package com.evrotia.bookv4.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class BookListViewHolder {
    
    ImageView coverView;
    
    TextView nameView;
    
    TextView authorView;
    
    TextView statusView;
    
    final BookListAdapter owner;
    
    BookListViewHolder(BookListAdapter owner) {
        this.owner = owner;
    }
}
