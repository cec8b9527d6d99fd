/*
 * Stores the tapped view in the adapter's selectedView, replacing any earlier one; it does nothing
 * else.
 */
package com.evrotia.bookv4.adapter;

import android.view.View;

class SelectedViewListener implements View.OnClickListener {

    final CommentListAdapter adapter;
    
    SelectedViewListener(CommentListAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public void onClick(View v) {
        adapter.selectedView = v;
    }
}
