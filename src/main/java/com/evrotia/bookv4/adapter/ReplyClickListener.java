/*
 * On a tap of a row's more icon, passes the comment at the captured position to the adapter's
 * callback, reading the list at click time.
 */
package com.evrotia.bookv4.adapter;

import android.view.View;

class ReplyClickListener implements View.OnClickListener {

    final CommentListAdapter adapter;
    
    final int position;
    
    ReplyClickListener(CommentListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    
    @Override
    public void onClick(View v) {
        adapter.callback.commentOnclick(adapter.comments.get(position));
    }
    
}
