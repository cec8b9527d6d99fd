/*
 * Applies the result of a like request for one post. 1003 marks the post liked and raises the
 * topic's shown count, 1004 shows a toast, and 1005 clears the flag and shows a toast.
 */
package com.evrotia.bookv4.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.evrotia.bookv4.model.TopicPost;

class CommentZanCallback implements Handler.Callback{
	final CommentActivity activity;
	final TopicPost comment;
	CommentZanCallback(CommentActivity commentActivity,TopicPost post){
		activity = commentActivity;
		comment = post;
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what){
		case 1003:
			comment.isZan = true;
			// Pre-increment so the stored count and the label both show the new value, e.g. 4
			// becomes 5.
			activity.zanCount.setText(String.valueOf(++activity.topic.zanCount));
			break;
		case 1004:
			Toast.makeText(activity, activity.getString(2131362253), Toast.LENGTH_LONG).show();
			break;
		case 1005:
			comment.isZan = false;
			Toast.makeText(activity, activity.getString(2131362254), Toast.LENGTH_LONG).show();
			break;
		}
		return false;
	}
}
