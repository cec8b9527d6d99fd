/*
 * Routes head, hot, guess and belong-to-me results to FragmentNewTopics' adapters or its update
 * method. Every message, whatever its code, also schedules a NewTopicsHideTask that shows the
 * content 500 ms later.
 */
package com.evrotia.bookv4.widget;

import android.os.Handler;
import android.os.Message;

import com.evrotia.bookv4.model.TopicDetail;

import java.util.List;

class NewTopicsHandler implements Handler.Callback{

	final FragmentNewTopics fragment;
	
	NewTopicsHandler(FragmentNewTopics fragment){
		this.fragment = fragment;
	}

	@Override
	public boolean handleMessage(Message msg) {

		// Scheduled before the switch, so the content is shown even for an unknown code or a null
		// payload.
		fragment.handler.postDelayed(new NewTopicsHideTask(this),500);
		
		switch (msg.what)
		{
		case FragmentNewTopics.GET_HEAD:
			if (msg.obj != null)
			{
				TopicDetail topicDetail = (TopicDetail) msg.obj;
				fragment.topicHeadAdapter.setTopic(topicDetail);
			}
			break;
		case FragmentNewTopics.GET_HOT:
			if (msg.obj != null)
			{
				List topicList = (List) msg.obj;
				fragment.topicHotAdpter.setData(topicList);
			}
			break;

		case FragmentNewTopics.GET_GUESS:
			if (msg.obj != null)
			{
				List topicList = (List) msg.obj;
				fragment.topicGuessAdpter.setTopics(topicList);
			}
			break;
		case FragmentNewTopics.GET_BELONG_ME:
			// Unlike the other cases, a null payload is passed on to updateBelongMeUI rather than
			// skipped.
			fragment.updateBelongMeUI(msg.obj, true);
			break;
		}

		return false;
	}
}
