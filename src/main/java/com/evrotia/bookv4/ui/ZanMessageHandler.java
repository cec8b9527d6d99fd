/*
 * Handles the result of a like request on a topic post. Message 1003 counts the like, 1004 and
 * 1005 show toasts, and 1005 also clears the post's liked flag. Each case returns false.
 */
package com.evrotia.bookv4.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.evrotia.bookv4.model.TopicPost;

class ZanMessageHandler implements Handler.Callback {
	final BookReadTopicActivity activity;
	final TopicPost topic;
	final boolean updateTextOnly;

	ZanMessageHandler(BookReadTopicActivity activity,
			TopicPost topic, boolean updateTextOnly) {
		this.activity = activity;
		this.topic = topic;
		this.updateTextOnly = updateTextOnly;
	}

	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		default:
			return false;
		case 1004:
			Toast.makeText(this.activity,
					this.activity.getString(2131362253), Toast.LENGTH_LONG).show();
			return false;
		case 1005:
			this.topic.isZan = false;
			Toast.makeText(this.activity,
					this.activity.getString(2131362254), Toast.LENGTH_LONG).show();
			return false;
		// 1003 has no body, so it leaves the switch and reaches the increment below.
		case 1003:
		}
		Log.i("zan", "点赞成功了");
		TopicPost post = this.topic;
		post.zanCount = (1 + post.zanCount);
		// When updateTextOnly is set, the new count goes straight into one text view; otherwise
		// the list adapter redraws the post.
		if (this.updateTextOnly) {
			this.activity.zanCountView.setText(String
					.valueOf(this.topic.zanCount));
			return false;
		} else {
			this.activity.adapter.notifyDataSetChanged();
		}
		return false;
	}
}
