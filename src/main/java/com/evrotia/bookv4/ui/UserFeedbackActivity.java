/*
 * Collects a feedback message and a phone number, validates both, and submits them with
 * SuggestTask, whose result returns through a Handler wrapping UserFeedbackMessageHandler. The
 * phone field is prefilled from the device line number when the telephony service reports one.
 */
package com.evrotia.bookv4.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.task.SuggestTask;

public class UserFeedbackActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView backButton;
	EditText contentEdit;
	private EditText phoneEdit;
	Button submitButton;
	ProgressBar progressBar;
	private String content;
	private String phone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_feedback_activity);

		initViews();
	}
	
	// 实例化各控件
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.iv_feedback_back);
		submitButton = (Button) findViewById(R.id.btn_feedback_submit);
		contentEdit = (EditText) findViewById(R.id.et_feeadback_content);
		phoneEdit = (EditText) findViewById(R.id.et_feeadback_phone);
		progressBar = (ProgressBar) findViewById(R.id.pb_feeadback);
		
		submitButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		
		// 读手机号码
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);  
		// getLine1Number can return null or an empty string, so the field is filled only when a
		// number is present.
		if(tm.getLine1Number() != null && !tm.getLine1Number().equals("")) {  
			phone = tm.getLine1Number();  
			phoneEdit.setText(phone);
		}
	}
	
	/**
	 * 校验输入的信息是否合法
	 */
	private void validateAndSubmit() {
		content = contentEdit.getText().toString();
		phone = phoneEdit.getText().toString();

		// 校验内容框
		if (TextUtils.isEmpty(content) || content.length() < 5) {
			Animation shake = AnimationUtils.loadAnimation(UserFeedbackActivity.this, R.anim.shake);
			contentEdit.setAnimation(shake);
			contentEdit.startAnimation(shake);
			Toast.makeText(this, getString(R.string.user_feedback_content_hint), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// 校验手机号码
		if ((TextUtils.isEmpty(phone)) || (phone.contains("+") && phone.length() != 14) || (!phone.contains("+") && phone.length() != 11)) {
			Animation shake = AnimationUtils.loadAnimation(UserFeedbackActivity.this, R.anim.shake);
			phoneEdit.setAnimation(shake);
			phoneEdit.startAnimation(shake);
			Toast.makeText(this, getString(R.string.user_feedback_phone_hint), Toast.LENGTH_SHORT).show();
			return;
		}

		// 所有检查都通过，可以发送反馈
		submitButton.setEnabled(false);
		sendFeedback();
	}
	
	private void sendFeedback() {
		progressBar.setVisibility(View.VISIBLE);
		new SuggestTask(this, handler).execute(content, phone);
	}
	
	private Handler handler = new Handler(new UserFeedbackMessageHandler(this));
	
	@Override
	public void onBackPressed() {
		// After the default back handling, the close animation replaces the standard transition.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.close_enter, R.anim.close_exit);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.iv_feedback_back:
			onBackPressed();
			break;
		case R.id.btn_feedback_submit:
			validateAndSubmit();
			break;
		}
		
	}
}
