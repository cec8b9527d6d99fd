/*
 * Handles message 1001, which carries a page of comments for CommentActivity. It appends the
 * comments, refreshes the list, and updates the footer and paging state for the next request.
 */
package com.evrotia.bookv4.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.evrotia.bookv4.model.Comment;

import java.util.List;

class CommentLoadCallback implements Handler.Callback{
	final CommentActivity activity;
	CommentLoadCallback(CommentActivity commentActivity){
		activity = commentActivity;
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what){
			case 1001:
		if(msg!=null && msg.obj!=null){
			List<Comment> item = (List<Comment>)msg.obj;
			if(!item.isEmpty()){
				activity.comments.addAll(item);
				Log.i("comment","评论列表拿到了-->"+activity.comments.get(0).userName);
				activity.refreshComments();
			}
			// A page shorter than pageSize is treated as the last page. For example, pageSize 20
			// with 7 items hides the spinner and sets the end text.
			if(item.size() < activity.pageSize) {
				activity.footerProgress.setVisibility(View.GONE);
				activity.footerText.setText(2131362018);
			}
		}else{
			if(activity.comments.isEmpty()) {
				activity.footerText.setText(2131362252);
	        }else {
	        	activity.footerText.setText(2131362018);
	        }
			activity.footerProgress.setVisibility(View.GONE);
			// With no page data, the page counter is stepped back so the next request asks for the
			// same page again.
			activity.page--;
		}
		activity.toggleReplyBar(0);
		activity.loading = false;
		break;
	}
	return false;
}		
}
