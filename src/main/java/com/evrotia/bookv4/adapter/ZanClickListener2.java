/*
 * Click handler for a comment row's zan layout: if the TopicPost at the captured position is not
 * marked isZan, it goes to the adapter listener's zanOnclick; otherwise a short toast shows the
 * tip_always_support string.
 */
package com.evrotia.bookv4.adapter;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.evrotia.bookv4.R;

class ZanClickListener2 implements OnClickListener {

    final int position;
    final CommentListAdapter2 adapter;

    ZanClickListener2(CommentListAdapter2 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The flag is only read here; nothing in this class sets it, so a second tap repeats the
        // call until something else marks the post.
        if (!adapter.comments.get(position).isZan) {
            adapter.listener.zanOnclick(adapter.comments.get(position));
        } else {
            Toast.makeText(adapter.context,
                    adapter.context.getString(R.string.tip_always_support), Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
