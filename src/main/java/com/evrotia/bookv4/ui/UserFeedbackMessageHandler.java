/*
 * Reports the feedback submission result. Any message hides the progress bar; for 1001 it
 * re-enables the submit button and shows a success or failure toast.
 */
package com.evrotia.bookv4.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.evrotia.bookv4.R;

class UserFeedbackMessageHandler implements Handler.Callback {

	final UserFeedbackActivity activity; 
	
	UserFeedbackMessageHandler(UserFeedbackActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		activity.progressBar.setVisibility(View.GONE);
		switch (msg.what) {
			case 1001:// 反馈结果
				activity.submitButton.setEnabled(true);
				// obj must be a Boolean. Only true clears the text box, while null or false shows
				// the failure toast.
				if (msg.obj != null && (Boolean) msg.obj) {
					activity.contentEdit.setText("");
					Toast.makeText(activity, R.string.feedback_str_success, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(activity, R.string.feedback_str_failed, Toast.LENGTH_LONG).show();
				}
				break;
	
			default:
				break;
		}
		return false;
	}

}
