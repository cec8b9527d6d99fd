/*
 * Applies results for FragmentTopicDiscuss: the hot post (10001), pages of discussion posts
 * (10002), the result of sending a comment (10004), and the collect confirmation (111). Each
 * result updates the fragment's fields and views.
 */
package com.evrotia.bookv4.widget;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.model.TopicDetail;
import com.evrotia.bookv4.model.TopicPost;

import java.util.List;

class TopicDiscussHandler implements Handler.Callback{

	final FragmentTopicDiscuss fragment;
	
	TopicDiscussHandler(FragmentTopicDiscuss fragment){
		this.fragment = fragment;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Late task results can arrive after onDetach has cleared activity; they are skipped.
		if (fragment.activity == null) {
			return false;
		}
		 switch (msg.what)
	        {
	            case 10001:
	                if (msg != null && msg.obj != null)
	                {
	                    fragment.hotTopic = (TopicPost) msg.obj;
	                    fragment.refresHotDiscussUI();
	                }
	                break;
	            // A page is appended when non-empty. A page shorter than pageSize, for example 7
	            // posts with pageSize 10, hides the load-more spinner and restores the footer
	            // text.
	            case 10002:
	                if (msg != null && msg.obj != null)
	                {
	                    List<TopicDetail> list = (List<TopicDetail>) msg.obj;
	                    if (list != null && !list.isEmpty())
	                    {
	                        fragment.topicList.addAll(list);
	                    }
	                    if (list.size() < fragment.pageSize)
	                    {
	                        fragment.moreLoadingPb.setVisibility(View.GONE);
	                        fragment.listFootMoreTv.setText(R.string.library_books_load_more);
	                    }
	                }
	                else
	                {
	                    // A null payload hides the spinner, restores the footer and decrements
	                    // pageNow.
	                    fragment.moreLoadingPb.setVisibility(View.GONE);
	                    fragment.listFootMoreTv.setText(R.string.library_books_load_more);
	                    fragment.pageNow--;
	                }
	                // These run for every 10002 message, so the list redraws and isRefreshing is
	                // cleared even after a null page.
	                fragment.refreshDiscussListUI();
	                fragment.setVisable(0);
	                fragment.isRefreshing = false;
	                break;
	            case 10004:
	                // The send button is re-enabled whatever the outcome, so a failed send can be
	                // sent again.
	                fragment.sendBt.setEnabled(true);
	                if (msg != null && msg.obj != null)
	                {
	                    // On success the input is cleared, the post goes to refreshSendTopic, and
	                    // the keyboard and expression panel are hidden.
	                    fragment.commentEd.setText("");
	                    fragment.refreshSendTopic((TopicDetail) msg.obj);
	                    fragment.hideSoftInput();
	                    fragment.expression_layout.setVisibility(View.GONE);
	                }
	                else
	                {
	                	fragment.sendLo.setEnabled(true);
	                    Toast.makeText(fragment.activity,
	                    		fragment.activity.getString(R.string.topic_discuss_send_failed_hint), Toast.LENGTH_LONG).show();
	                }
	                break;

	            case 111:
	            	fragment.plug_collect.setText("收藏成功");
	            	fragment.plug_collect.setEnabled(false);
	                break;
	        }
		return false;
	}

}
