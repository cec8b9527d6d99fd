/*
 * Handles the zan button of a topic row. If the TopicPost at position is not yet marked isZan, it
 * passes the post to the adapter's callback zanOnclick; otherwise it shows the haszan toast. The
 * isZan flag itself is not changed here.
 */
package com.evrotia.bookv4.adapter;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.model.TopicPost;

class ZanClickListener implements OnClickListener {

	final TopicListAdapter adapter;
	final int position;

	ZanClickListener(TopicListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		boolean hasZan = ((TopicPost) adapter.topics.get(position)).isZan;
		if (hasZan == false) {
			adapter.callback.zanOnclick((TopicPost) adapter.topics.get(position));
		} else {
			Toast.makeText(adapter.context, adapter.context.getString(R.string.haszan), Toast.LENGTH_SHORT).show();
		}
	}
}
