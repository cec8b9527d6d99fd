package com.evrotia.bookv4.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.common.AppLog;
import com.evrotia.bookv4.model.TopicDetail;
import com.evrotia.bookv4.model.TopicPost;
import com.evrotia.bookv4.ui.UserCardActivity;

/**
 * Opens the user card for the comment at the captured position, passing its writer as a TopicPost
 * (author holds the writer's ggid). The adapter's context must be an Activity, or the cast throws
 * ClassCastException.
 */
class OpenUserCardListener implements View.OnClickListener {

    final CommentListAdapter adapter;
    
    final int position;
    
    OpenUserCardListener(CommentListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, UserCardActivity.class);
        AppLog.debug(CommentListAdapter.TAG, "position:" + position + ";name:" + adapter.comments.get(position));
        TopicDetail comment = adapter.comments.get(position);
        TopicPost user = new TopicPost();
        user.userImage = comment.image_url;
        user.userName = comment.user_name;
        user.userLevel = comment.user_level;
        user.ggid = comment.author;
        intent.putExtra("Topic", user);
        adapter.context.startActivity(intent);
        ((Activity) adapter.context).overridePendingTransition(R.anim.slide_in_fromright,
                R.anim.slide_out_left);
    }
}
