/*
 * Applies background results posted to a Handler onto the FragmentBookDiscuss it wraps, reading
 * and writing the fragment's package-visible fields directly. Message 10001 stores the hot
 * comment, 10002 appends a page of comments and settles the load-more footer, and 10004 finishes
 * sending a comment. False is returned, so the Handler's own handleMessage still runs afterwards.
 */
package com.evrotia.bookv4.widget;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.model.TopicPost;

import java.util.List;

/**
 * 评论数据Message处理类
 */
class DiscussMessageHandler implements Handler.Callback {
	final FragmentBookDiscuss discussFragment;
	
	DiscussMessageHandler(FragmentBookDiscuss discuss) {
		discussFragment = discuss;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) 
		{
			case 10001:// 显示最热评论数据
				if (msg != null && msg.obj != null) {
					discussFragment.hotTopic = (TopicPost) msg.obj;
					discussFragment.refresHotDiscussUI();
				}
				break;
			case 10002:// 显示评论列表数据
				if (msg != null && msg.obj != null){
					List list = (List) msg.obj;
					if(list != null && !list.isEmpty()){
						// Items are appended rather than replaced, so successive pages accumulate
						// in topicList.
						discussFragment.topicList.addAll(list);
					}
					// 加载更多完毕
			        if (list.size() < discussFragment.pageSize) 
			        {
			        	// A page shorter than pageSize means no further pages; for example, 7
			        	// items with a pageSize of 10 hides the spinner and shows the done text.
			        	discussFragment.moreLoadingPb.setVisibility(View.GONE);
			        	discussFragment.listFootMoreTv.setText(R.string.load_done);
			        }
				}else{
					// With no list at all, the footer closes the same way and pageNow is also
					// stepped back by one.
					discussFragment.moreLoadingPb.setVisibility(View.GONE);
		        	discussFragment.listFootMoreTv.setText(R.string.load_done);
					discussFragment.pageNow--;
				}
				discussFragment.refreshDiscussListUI();
				discussFragment.setVisable(View.VISIBLE);
				// Cleared for every 10002 message, after the list and visibility are refreshed,
				// whether or not data came back.
				discussFragment.isRefreshing = false;
				break;
			case 10004:// 评论发送成功
				// Re-enabled before obj is checked, so the button comes back on success and
				// failure alike.
				discussFragment.sendBt.setEnabled(true);
				if (msg != null && msg.obj != null) {
					discussFragment.commentEd.setText("");
					discussFragment.refreshSendTopic((TopicPost) msg.obj);
					// 隐藏虚拟输入法
					discussFragment.hideSoftInput();
					discussFragment.expression_layout.setVisibility(View.GONE);
	    		} else{
	    			// On failure the typed text is kept and sendLo is re-enabled along with the
	    			// long toast.
	    			discussFragment.sendLo.setEnabled(true);
	    			Toast.makeText(discussFragment.activity, discussFragment.activity.getString(R.string.send_faild_str),
	    						Toast.LENGTH_LONG).show();
	    		}
				break;
			default:
				break;
		}
		return false;
	}

}
