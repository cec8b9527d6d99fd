/*
 * When the reply area is tapped, passes the comment at the row's bound position to the adapter's
 * CommentReplyListener.
 */
package com.evrotia.bookv4.adapter;

import android.view.View;

class ReplyClickListener2 implements View.OnClickListener {
	private final int position;
	private final CommentAdapter adapter;

	ReplyClickListener2(CommentAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.listener.onReply(adapter.comments.get(position));
	}

}
