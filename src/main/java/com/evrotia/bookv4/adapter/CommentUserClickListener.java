/*
 * Opens UserCardActivity for the author of the tapped comment. It copies the comment's image,
 * name, level and ggid into a new TopicPost and passes it as the "Topic" extra, the same key that
 * TopicClickListener fills.
 */
package com.evrotia.bookv4.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.model.Comment;
import com.evrotia.bookv4.model.TopicPost;
import com.evrotia.bookv4.ui.UserCardActivity;

class CommentUserClickListener implements View.OnClickListener {
	private final int position;
	private final CommentAdapter adapter;

	CommentUserClickListener(CommentAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context, UserCardActivity.class);
		Comment comment = adapter.comments.get(position);
		TopicPost topicPost = new TopicPost();
		topicPost.userImage = comment.userImage;
		topicPost.userName = comment.userName;
		topicPost.userLevel = comment.userLevel;
		topicPost.ggid = comment.ggid;
		intent.putExtra("Topic", topicPost);
		// The adapter's context must be an Activity, because the transition call that follows
		// casts it; the new screen slides in from the bottom.
		adapter.context.startActivity(intent);
		((Activity) adapter.context).overridePendingTransition(
				R.anim.activity_slide_in_from_bottom, R.anim.activity_static);
	}
}
