/*
 * Caches an avatar and four text views for one row of a BookListAdapter3, with the owner fixed at
 * construction.
 */
package com.evrotia.bookv4.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class TopicViewHolder {
    ImageView avatar;

    TextView nameView;

    TextView timeView;

    TextView countView;

    TextView contentView;
    
    final BookListAdapter3 owner;
    
    TopicViewHolder(BookListAdapter3 owner) {
        this.owner = owner;
    }
}
