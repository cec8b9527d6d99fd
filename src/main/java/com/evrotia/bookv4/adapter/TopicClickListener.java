/*
 * Opens UserCardActivity for the topic at the tapped position. It logs the position and topic at
 * debug level, then passes the topic itself as the serializable "Topic" extra.
 */
package com.evrotia.bookv4.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.common.AppLog;
import com.evrotia.bookv4.ui.UserCardActivity;

import java.io.Serializable;

class TopicClickListener implements View.OnClickListener {
	private final int position;
	private final TopicListAdapter adapter;

	TopicClickListener(TopicListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent(adapter.context, UserCardActivity.class);
		AppLog.debug(TopicListAdapter.TAG,
				"position:" + position + ";name:" + adapter.topics.get(position));
		intent.putExtra("Topic", (Serializable) adapter.topics.get(position));
		// The context must be an Activity, because the slide-in transition call casts it.
		adapter.context.startActivity(intent);
		((Activity) adapter.context).overridePendingTransition(
				R.anim.activity_slide_in_from_bottom, R.anim.activity_static);
	}

}
