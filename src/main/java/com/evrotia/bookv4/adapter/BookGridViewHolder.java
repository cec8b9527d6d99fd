/*
 * Caches the views of one BookGridAdapter cell, found once at inflation and stored as the cell's
 * tag, so recycled cells skip the lookups.
 */
package com.evrotia.bookv4.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class BookGridViewHolder {

    ImageView cover;

    ImageView highlight;

    ImageView updateBadge;

    TextView unreadView;
    
    TextView titleView;

    /**
     * Gets the adapter's click listener once, at inflation.
     */
    RelativeLayout moreLayout;

    CheckBox checkBox;

    RelativeLayout coverLayout;
    
    RelativeLayout itemLayout;
    
    ImageView typeIcon;
    
    final BookGridAdapter owner;

    BookGridViewHolder(BookGridAdapter owner) {
        this.owner = owner;
    }
    
}
