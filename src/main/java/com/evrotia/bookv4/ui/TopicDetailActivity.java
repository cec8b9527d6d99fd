package com.evrotia.bookv4.ui;

import android.os.Bundle;

import com.evrotia.bookv4.widget.FragmentTopicDiscuss;

/**
 * Shows one topic's discussion: FragmentTopicDiscuss, which reads the topic from this intent.
 */
public class TopicDetailActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the FragmentManager restores the fragment itself.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(android.R.id.content, new FragmentTopicDiscuss()).commit();
		}
	}
}
