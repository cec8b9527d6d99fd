package com.evrotia.bookv4.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.common.AppLog;
import com.evrotia.bookv4.ui.UserCardActivity;

import java.io.Serializable;

/**
 * Opens the user card for the comment at the captured position. The comment must be Serializable
 * and the adapter's context an Activity, or the casts throw ClassCastException.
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
        intent.putExtra("Topic", (Serializable) adapter.comments.get(position));
        adapter.context.startActivity(intent);
        ((Activity) adapter.context).overridePendingTransition(R.anim.slide_in_fromright,
                R.anim.slide_out_left);
    }
}
