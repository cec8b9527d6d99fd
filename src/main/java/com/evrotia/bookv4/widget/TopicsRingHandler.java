/*
 * Applies the hot post (10011) and pages of the user's posts (10012) for FragmentTopicsRing. For a
 * page, arg1 10013 trims myTopicList back to the pages before arg2 before appending. With arg1
 * 10014, pageNow is kept after a null page. Every message also schedules a TopicsRingHideTask that
 * shows the content 500 ms later.
 */
package com.evrotia.bookv4.widget;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.model.TopicPost;

import java.util.List;

class TopicsRingHandler implements Handler.Callback{

	final FragmentTopicsRing fragment;
	
	TopicsRingHandler(FragmentTopicsRing fragment){
		this.fragment = fragment;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Scheduled before the switch, so it runs for every message code and payload.
		fragment.handler.postDelayed(new TopicsRingHideTask(this),500);
		
		switch (msg.what)
        {
            case 10011:
                if (msg != null && msg.obj != null)
                {
                    fragment.hotTopic = (TopicPost) msg.obj;
                    fragment.refresHotDiscussUI();
                }
                break;
            case 10012:
                if (msg != null && msg.obj != null)
                {
                    List<TopicPost> list = (List<TopicPost>) msg.obj;
                    if (list != null && !list.isEmpty())
                    {
                        if (msg.arg1 == 10013)
                        {
                            // keep only the pages before the reloaded page (arg2)
                            if (fragment.myTopicList.size() >= fragment.pageSize)
                            {
                                // With arg2 3 and pageSize 10, the first 30 items are kept. When
                                // the list holds fewer than (arg2 - 1) * pageSize items, all of
                                // them are kept.
                                int keep = Math.min((msg.arg2 - 1) * fragment.pageSize,
                                        fragment.myTopicList.size());
                                fragment.myTopicList.subList(keep, fragment.myTopicList.size()).clear();
                            }
                            else
                            {
                                // A list shorter than pageSize is emptied whatever arg2 is; for
                                // example, 6 items with arg2 3 leave nothing.
                                fragment.myTopicList.clear();
                            }
                        }
                        // Items are appended only for a non-empty page, so an empty page leaves
                        // myTopicList untouched, even for a 10013 message.
                        fragment.myTopicList.addAll(list);
                        fragment.refreshDiscussListUI();
                    }

                    // A short page, for example 4 items with pageSize 10, hides the spinner and
                    // restores the footer text.
                    if (list.size() < fragment.pageSize)
                    {
                        fragment.moreLoadingPb.setVisibility(View.GONE);
                        fragment.listFootMoreTv.setText(R.string.library_books_load_more);
                    }
                    else if (fragment.myTopicList.size() == 0)
                    {
                        fragment.moreLoadingPb.setVisibility(View.GONE);
                        fragment.listFootMoreTv.setText("");
                    }
                }
                else
                {
                    fragment.moreLoadingPb.setVisibility(View.GONE);
                    fragment.listFootMoreTv.setText(R.string.library_books_load_more);
                    // A null page steps pageNow back by one unless arg1 is 10014.
                    if (msg.arg1 != 10014)
                    {
                        fragment.pageNow--;
                    }
                }
                // isRefreshing is cleared for every 10012 message, whatever the payload.
                fragment.isRefreshing = false;
                break;
        }

		return false;
	}

}
