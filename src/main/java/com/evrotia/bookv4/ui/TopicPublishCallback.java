/*
 * Handles publish results for TopicPublishActivity. Message 34 returns a String "usercard" with
 * RESULT_OK, 10002 returns a Comment with result code 20211, and 10004 returns a TopicPost with
 * 20210. Each success finishes the activity with transition animations. A null object counts as
 * failure: the submit button is re-enabled and a toast is shown so the user can retry.
 */
package com.evrotia.bookv4.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.evrotia.bookv4.model.Comment;
import com.evrotia.bookv4.model.TopicPost;

class TopicPublishCallback implements Handler.Callback {
	
	TopicPublishActivity activity;
	
	TopicPublishCallback(TopicPublishActivity atv){
		this.activity = atv;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		
		switch (msg.what) {
		case 34:
			if(msg !=null && msg.obj != null){
				Intent intent = new Intent();
				// The object must be a String, or the cast throws.
				intent.putExtra("usercard", (String)msg.obj);
				activity.setResult(Activity.RESULT_OK,intent);
				activity.finish();
				activity.overridePendingTransition(2130968576,
						2130968589);
			}else{
				activity.submitButton.setEnabled(true);
				// The button label is restored after a failed user-card publish; the 10004 failure
				// path re-enables the button but leaves its text unchanged.
				activity.submitButton.setText(activity.getString(2131362250));
				Toast.makeText(activity, activity.getString(2131362248), Toast.LENGTH_SHORT).show();
			}
			break;
		case 10002:
		
			if(msg !=null && msg.obj != null){
				Intent intent = new Intent();
				Bundle data = new Bundle();
				data.putSerializable("comment", (Comment)msg.obj);
				intent.putExtras(data);
				// Each kind of result has its own code, 20211 for a comment, so the caller can
				// tell it apart from RESULT_OK and 20210.
				activity.setResult(20211,intent);
				activity.finish();
				activity.overridePendingTransition(2130968576,
						2130968589);
			}else{
				activity.submitButton.setEnabled(true);
				activity.submitButton.setText(activity.getString(2131362250));
				Toast.makeText(activity, activity.getString(2131362248), Toast.LENGTH_SHORT).show();
			}
			break;
		case 10004:
			if(msg !=null && msg.obj != null){
				Intent intent = new Intent();
				Bundle data = new Bundle();
				data.putSerializable("topic", (TopicPost)msg.obj);
				intent.putExtras(data);
				activity.setResult(20210,intent);
				activity.finish();
				activity. overridePendingTransition(2130968576, 2130968589);
				// Only a topic publish shows a success toast, and it is created through
				// activity.context after finish has been requested.
				Toast.makeText(activity.context, activity.context.getString(2131362245), Toast.LENGTH_LONG).show();
			}else{
				activity.submitButton.setEnabled(true);
				Toast.makeText(activity.context, activity.context.getString(2131362246), Toast.LENGTH_LONG).show();
			}
			break;	
			
		}
		return false;
	
	}

}
