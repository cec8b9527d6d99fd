/*
 * Click handler for a comment row's comment icon: it passes the TopicPost at the captured position
 * in the adapter's comments to the adapter's CommentListener through commentOnclick.
 */
package com.evrotia.bookv4.adapter;

import android.view.View;
import android.view.View.OnClickListener;

class CommentClickListener2 implements OnClickListener {

    final int position;
    final CommentListAdapter2 adapter;

    CommentClickListener2(CommentListAdapter2 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
        
    @Override
    public void onClick(View v) {
        adapter.listener.commentOnclick(adapter.comments.get(position));
    }
    
}
