/*
 * Provides one input screen for three kinds of post, chosen by the integer "flag" extra read in
 * onCreate. Flag 0 posts a discussion topic on bookInfo, flag 1 posts a comment under commentId,
 * and flag 3 sends a reply to the user in "desggid". Submitting picks the matching publish method
 * from flag. Each path checks the session "ggid" and opens UserLoginActivity with its own
 * "frompage" value when that is missing. Otherwise it rejects text shorter than five characters,
 * hides the keyboard, disables the submit button and starts a task whose results arrive through
 * the handler backed by TopicPublishCallback.
 */
package com.evrotia.bookv4.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.model.SendCommentTask;
import com.evrotia.bookv4.task.BookContentTask;
import com.evrotia.bookv4.task.ContentSubmitTask;

public class TopicPublishActivity extends BaseActivity implements View.OnClickListener {

	Context context;	
	Button submitButton;
	
	private View backView;
	private EditText contentEdit;
	private BookInfo bookInfo;
	private String commentId;
	/**
	 * 0, 1 and 3 select topic, comment and reply modes; any other value gets no hint change and
	 * makes submit do nothing.
	 */
	private int flag = 0;
	private String commentName;
	private String replyToGgid;	

	private Handler handler = new Handler(new TopicPublishCallback(this));
	
	private void publishTopic(String content) {
		// Content under 5 characters is rejected with a toast.
		if (content.equals("") || content.length() < 5) {
			Toast.makeText(context, context.getString(R.string.input_discuss_content), Toast.LENGTH_SHORT).show();
		} else {
			String ggId = UserSession.getInstance().getValue("ggid");
			if (ggId == null || ggId.equals("")) {
				Intent userLogin = new Intent(context, UserLoginActivity.class);
				userLogin.putExtra("frompage", "discuss");
				context.startActivity(userLogin);
			} else {
				if (content != null && !content.equals("")) {
					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					// A view must hold focus, since the getCurrentFocus() result is dereferenced
					// to get the window token.
					imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					submitButton.setEnabled(false);
					// The numeric BookId is turned into a string by concatenating it with "".
					BookContentTask commentTask = new BookContentTask(handler, bookInfo.BookId + "", ggId,
							content);
					commentTask.execute();
				}
			}
		}		
	}

	private void publishComment(String content) {
		String ggId = UserSession.getInstance().getValue("ggid");

		// A missing commentId also leads to the login screen, the same as a missing session.
		if (ggId == null || ggId.equals("") || commentId == null || commentId.equals("")) {
			Intent userLogin = new Intent(this, UserLoginActivity.class);
			userLogin.putExtra("frompage", "comment");
			startActivity(userLogin);
		} else {
			if (content.equals("") || content.length() < 5) {
				Toast.makeText(context, context.getString(R.string.input_discuss_content), Toast.LENGTH_SHORT).show();
			} else {
				InputMethodManager imm = (InputMethodManager) this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				submitButton.setEnabled(false);
				// Unlike the topic path, comment and reply submissions also change the button
				// label to the submitting text.
				submitButton.setText(getString(R.string.comment_submitting));
				SendCommentTask sendCommentTask = new SendCommentTask(commentId, content, ggId,
						handler);
				sendCommentTask.execute();
			}
		}		
	}

	private void publishReply(String content) {
		String ggId = UserSession.getInstance().getValue("ggid");

		if (ggId == null || "".equals(ggId)) {
			Intent userLogin = new Intent(this, UserLoginActivity.class);
			userLogin.putExtra("frompage", "usercard");
			startActivity(userLogin);
		} else {
			if (content.equals("") || content.length() < 5) {
				Toast.makeText(context, context.getString(R.string.input_discuss_content), Toast.LENGTH_SHORT).show();
			} else {
				InputMethodManager imm = (InputMethodManager) this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				submitButton.setEnabled(false);
				submitButton.setText(getString(R.string.comment_submitting));
				ContentSubmitTask contentSubmitTask = new ContentSubmitTask(ggId,
						handler);
				// The reply text and the target user's ggid are passed to the task as its execute
				// arguments.
				contentSubmitTask.execute(content, replyToGgid);
			}
		}		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.getCurrentFocus()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		finish();
		overridePendingTransition(R.anim.left_right_in, R.anim.left_right_out);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.new_submit:
			// Mode is read from the flag set in onCreate; a flag outside 0, 1 and 3 makes this
			// case do nothing.
			if (flag == 0) {
				publishTopic(contentEdit.getText().toString());
			} else if (flag == 1) {
				publishComment(contentEdit.getText().toString());
			}else if (flag == 3) {
				publishReply(contentEdit.getText().toString());
			}
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_discussion);

		Bundle bundle = this.getIntent().getExtras();
		// getExtras() must return a bundle, because this line dereferences it; flag falls back to
		// 0 when absent.
		flag = bundle.getInt("flag", 0);
		String reply = "";
		if (flag == 0) {
			bookInfo = (BookInfo) bundle.getSerializable("bookInfo");
		} else if (flag == 1) {
			commentId = bundle.getString("commentId");
			commentName = bundle.getString("commentName");
		} else if (flag == 3) {
			commentName = bundle.getString("commentName");		
			reply = bundle.getString("reply");
			replyToGgid = bundle.getString("desggid");
		}

		// Set before any click can arrive; the publish methods and onBackPressed use it for
		// toasts, system services and starting activities.
		context = this;
		getWindow().setLayout(-1, LinearLayout.LayoutParams.WRAP_CONTENT);
		backView = findViewById(R.id.back);
		backView.setOnClickListener(this);
		submitButton = (Button) findViewById(R.id.new_submit);
		submitButton.setOnClickListener(this);
		contentEdit = (EditText) findViewById(R.id.new_content);
		if (flag == 0) {
			contentEdit.setHint(getResources().getString(R.string.discuss_hint));
		} else if (flag == 1) {
			contentEdit.setHint(commentName);
		} else if (flag == 3) {
			contentEdit.setHint(commentName);
			// In reply mode, the "reply" extra replaces the submit button's label.
			submitButton.setText(reply);
		}
	}
}
