/*
 * Caches the views of one CommentListAdapter row, looked up once at inflation and stored as the
 * row's tag. The fields are public, but the class is package-private.
 */
package com.evrotia.bookv4.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class CommentViewHolder {

    public ImageView avatar;
    
    public TextView levelView;

    public RelativeLayout headerLayout;
    
    public ImageButton actionButton;
    
    public ImageView moreIcon;

    public TextView userNameView;
    
    public TextView addTimeView;
    
    public TextView contentView;

    public TextView countView;
    
    public TextView replyCountView;
    
    public RelativeLayout bottomLayout;
    
    public RelativeLayout commentLayout;
    
    final CommentListAdapter owner;
    
    CommentViewHolder(CommentListAdapter owner) {
        this.owner = owner;
    }
    
}
