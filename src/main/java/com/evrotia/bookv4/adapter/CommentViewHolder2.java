/*
 * Caches the child views of one comment_item_new row, including the header section shown only at
 * position 0, so CommentListAdapter2.getView can rebind a recycled row without further view
 * lookups.
 */
package com.evrotia.bookv4.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class CommentViewHolder2 {
    public ImageView userAvatar;
    
    public RelativeLayout zanLayout;
    public ImageView commentIcon;
    
    public TextView userName;
    public TextView topicContent;
    public TextView commentCount;
    public TextView zanCount;
    
    public RelativeLayout headerLayout;

    final CommentListAdapter2 adapter;
    
    CommentViewHolder2(CommentListAdapter2 adapter) {
        this.adapter = adapter;
    }
}
