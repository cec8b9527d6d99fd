/*
 * Forwards a tap on a row's comment area to the adapter's callback. It passes the comment at the
 * position captured when the row was bound.
 */
package com.evrotia.bookv4.adapter;

import android.view.View;

class CommentClickListener implements View.OnClickListener {

    final CommentListAdapter adapter;
    
    final int position;
    
    CommentClickListener(CommentListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    
    @Override
    public void onClick(View v) {
        // The comment is looked up in the list at click time, not at bind time.
        adapter.callback.commentOnclick(adapter.comments.get(position));
    }
    
}
