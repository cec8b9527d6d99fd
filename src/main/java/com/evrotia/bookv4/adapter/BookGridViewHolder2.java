/*
 * Caches the looked-up child views of one grid cell, so that BookGridAdapter3.getView can rebind a
 * recycled cell without searching its views again. It also keeps a reference to the adapter that
 * created it.
 */
package com.evrotia.bookv4.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class BookGridViewHolder2
{
    final BookGridAdapter3 adapter;
    
    public TextView titleView;
    public TextView contentView;
    public TextView tagView;
    public TextView countView;
    public ImageView coverView;
    public RelativeLayout itemLayout;
    public ImageView markView;
    
    BookGridViewHolder2(BookGridAdapter3 adapter)
    {
    
        this.adapter = adapter;
    }
}
