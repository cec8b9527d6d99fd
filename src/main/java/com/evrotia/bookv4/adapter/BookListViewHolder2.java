/*
 * Holds one list row's view references for BookListAdapter2, which stores it as the row's tag so a
 * reused row skips the view lookups; owner is the adapter that created it.
 */
package com.evrotia.bookv4.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class BookListViewHolder2 {
    final BookListAdapter2 owner;
    TextView titleView;
    CheckBox checkBox;
    ImageView newUpdateIcon;
    ImageView coverView;
    TextView menuView;
    TextView newMenuView;
    TextView newMenuLabelView;
    ImageView badgeView;
    ImageView checkBackground;
    RelativeLayout clickArea;
    LinearLayout contentLayout;
    
    BookListViewHolder2(BookListAdapter2 adapter){
    	owner = adapter;
    }
}
