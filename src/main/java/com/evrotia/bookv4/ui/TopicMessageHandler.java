package com.evrotia.bookv4.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.model.TopicPost;

import java.util.List;

/**
 * Receives BookReadTopicActivity's hottest topic (10001, shown as the list header) and its topic
 * pages (10002), as DiscussMessageHandler does for the book detail's discussion page.
 */
class TopicMessageHandler implements Handler.Callback {
	final BookReadTopicActivity activity;

	TopicMessageHandler(BookReadTopicActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 10001:
			activity.loadingBar.setVisibility(View.GONE);
			if (msg.obj != null) {
				activity.headerTopic = (TopicPost) msg.obj;
				activity.bindHeader();
			}
			break;
		case 10002:
			// A page shorter than pageSize is the last one. A null page steps pageIndex back, so
			// the next scroll asks for the same page again.
			if (msg.obj != null) {
				List<TopicPost> page = (List<TopicPost>) msg.obj;
				activity.topics.addAll(page);
				if (page.size() < activity.pageSize) {
					activity.footerProgress.setVisibility(View.GONE);
					activity.footerText.setText(R.string.no_more_data);
				}
			} else {
				activity.footerProgress.setVisibility(View.GONE);
				activity.footerText.setText(R.string.no_more_data);
				if (activity.pageIndex > 1)
					activity.pageIndex--;
			}
			activity.bindTopicList();
			activity.loadingMore = false;
			break;
		}
		return false;
	}
}
