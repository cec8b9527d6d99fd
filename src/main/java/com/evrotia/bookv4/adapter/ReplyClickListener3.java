/*
 * Opens the next screen when a reply row's content is tapped. It reads the reply from the adapter
 * at the captured position, and the adapter's context must be an Activity.
 */
package com.evrotia.bookv4.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.ui.TopicPublishActivity;
import com.evrotia.bookv4.ui.UserFeedbackActivity;

/*
 * 点击回复
 */
class ReplyClickListener3 implements View.OnClickListener {
	final ReplyAdapter adapter;
	final int position;

	ReplyClickListener3(ReplyAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// System replies open the feedback screen.
		if (adapter.replies.get(position).IsSys == 1) {
			Intent itFeedback = new Intent(adapter.context, UserFeedbackActivity.class);
			((Activity) adapter.context).startActivity(itFeedback);
			((Activity) adapter.context).overridePendingTransition(R.anim.push_bottom_in,
					R.anim.push_top_out);
		} else {
			// Other replies open the publish screen for a result. The extras carry a prompt built
			// from the reply hint and the user name, the dialog title, and the reply's desggid.
			Intent intent = new Intent(adapter.context, TopicPublishActivity.class);
			intent.putExtra("flag", 3);
			intent.putExtra("commentName", adapter.context.getResources()
					.getString(R.string.dialog_publish_reply_hint)
					+ adapter.replies.get(position).userName);
			intent.putExtra("reply",
					adapter.context.getResources().getString(R.string.dialog_publish_title));
			intent.putExtra("desggid", adapter.replies.get(position).desggid);
			((Activity) adapter.context).startActivityForResult(intent,
					34);
			((Activity) adapter.context).overridePendingTransition(R.anim.push_bottom_in,
					R.anim.push_top_out);
		}
	}
}
