/*
 * Caches the child views of one TopicListAdapter row, among them the play button and cover image,
 * so a recycled row can be rebound without repeating its view lookups. It keeps a reference to its
 * adapter but adds no behaviour of its own.
 */
package com.evrotia.bookv4.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class RecordViewHolder2 {
    
    public ImageView avatar;
    
    public RelativeLayout zanLayout;
    
    public RelativeLayout playLayout;
    
    public ImageButton playButton;
    
    public TextView nameView;
    
    public TextView timeView;
    
    public TextView introView;
    
    public TextView contentView;
    
    public TextView zanCountView;
    
    public TextView commentCountView;
    
    public ImageView coverImage;
    
    final TopicListAdapter adapter;
    
    RecordViewHolder2(TopicListAdapter adapter) {
        this.adapter = adapter;
    }
}
