/*
 * Callback that receives the comment whose reply area was tapped.
 */
package com.evrotia.bookv4.adapter;

import com.evrotia.bookv4.model.Comment;

public interface CommentReplyListener {
	void onReply(Comment comment);
}
