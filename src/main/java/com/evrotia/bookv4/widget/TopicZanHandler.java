/*
 * Handles the result of a like request for one TopicPost. Message 1003 counts the like, 1004 shows
 * a failure toast, and 1005 marks the topic as not liked and shows a toast. The isHot flag chooses
 * how a success is displayed.
 */
package com.evrotia.bookv4.widget;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.model.TopicPost;

/**
 * 点赞Message处理类
 */
class TopicZanHandler implements Handler.Callback {
	final FragmentBookDiscuss discussFragment;
	final TopicPost topic;
	/**
	 * True when topic is the hot comment shown in zanCountTv rather than a row of discussAdapter.
	 */
	final boolean isHot; 
	
	TopicZanHandler(FragmentBookDiscuss discuss, TopicPost tp, boolean iszan) {
		discussFragment = discuss;
		topic = tp;
		isHot = iszan;
	}
	
	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {
		case 1003:// 点赞成功，记数
			Log.i("zan", "点赞成功了");
			// The model is updated in place; the hot view gets the new number directly, while list
			// rows pick it up through notifyDataSetChanged.
			topic.zanCount++;
			if(isHot){
				discussFragment.zanCountTv.setText(String.valueOf(topic.zanCount));
			}else{
				discussFragment.discussAdapter.notifyDataSetChanged();
			}
			break;
		case 1004:
			Toast
					.makeText(
							discussFragment.activity,
							discussFragment.activity.getString(R.string.zan_failed_str), Toast.LENGTH_LONG)
					.show();
			break;
		case 1005:
			// Clears the flag on the shared TopicPost itself, so anything showing this object sees
			// the change.
			topic.isZan = false;
			Toast
					.makeText(
							discussFragment.activity,
							discussFragment.activity.getString(R.string.cancel_zaned_str), Toast.LENGTH_LONG)
					.show();
			break;
		default:
			break;
		}
		return false;
	}

}
