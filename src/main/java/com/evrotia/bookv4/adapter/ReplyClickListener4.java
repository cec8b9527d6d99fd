/*
 * Click handler for a TopicListAdapter row: it passes the topic at the captured position to the
 * adapter's callback through commentOnclick.
 */
package com.evrotia.bookv4.adapter;

import android.view.View;
import android.view.View.OnClickListener;

class ReplyClickListener4 implements OnClickListener {
    
    final TopicListAdapter adapter;
    final int position;
    
    ReplyClickListener4(TopicListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    
    @Override
    public void onClick(View v) {
        adapter.callback.commentOnclick(adapter.topics.get(position));
    }

}
