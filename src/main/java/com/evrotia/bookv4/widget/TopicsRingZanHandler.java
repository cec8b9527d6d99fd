/*
 * Handles results for one TopicPost in FragmentTopicsRing. Code 1003 increments zanCount and
 * updates either the hot-post counter or topicAdapter. 1004 shows a success toast, and 1005 clears
 * isZan and shows a failure toast.
 */
package com.evrotia.bookv4.widget;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.model.TopicPost;

class TopicsRingZanHandler implements Handler.Callback {

	final FragmentTopicsRing fragment;
	final TopicPost topic;
	final boolean isHot;
	
	TopicsRingZanHandler(FragmentTopicsRing fragment,TopicPost topic,boolean isHot){
		this.fragment = fragment;
		this.topic = topic;
		this.isHot = isHot;
	}
	
	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what)
		{
		case 1003:
			Log.i("zan", "点赞成功了");
			topic.zanCount++;
			// isHot picks where the count appears: zanCountTv for the hot post, or a redraw of
			// topicAdapter for list posts.
			if (isHot)
			{
				fragment.zanCountTv.setText(String.valueOf(topic.zanCount));
			}
			else
			{
				fragment.topicAdapter.notifyDataSetChanged();
			}

			break;
		case 1004:
			Toast.makeText(fragment.activity, fragment.activity.getString(R.string.intelligence_zan_success),
					Toast.LENGTH_LONG).show();
			break;
		case 1005:
			topic.isZan = false;
			Toast.makeText(fragment.activity, fragment.activity.getString(R.string.intelligence_zan_fail),
					Toast.LENGTH_LONG).show();
			break;
		}

		return false;
	}

}
