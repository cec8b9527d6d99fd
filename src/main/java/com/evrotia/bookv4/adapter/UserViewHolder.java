/*
 * Caches the child views of one audio_user_item row, including the overlay, spinner and play icon
 * views, so UserListAdapter.getView can rebind a recycled row without new lookups.
 */
package com.evrotia.bookv4.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class UserViewHolder {
    public ImageView avatar;
    
    public RelativeLayout popLayout;
    public RelativeLayout loadingLayout;
    public ImageView playIcon;
    
    public TextView nameView;
    public TextView titleView;
    public TextView infoView;
    
    final UserListAdapter adapter;
    
    UserViewHolder(UserListAdapter adapter) {
        this.adapter = adapter;
    }
}
