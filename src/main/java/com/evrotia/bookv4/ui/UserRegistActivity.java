/*
 * Runs phone-number registration. "Get code" checks the phone is exactly 11 characters, starts an
 * SmsCodeTask, disables itself and schedules a RegistCountdownTask every second on a Timer.
 * "Submit" checks phone, password and code in turn, then shows a loading dialog and starts a
 * RegisterTask. Both tasks share one Handler built around this activity. showRegisterSuccess
 * reveals the success panel, saves the session and refreshes shared fragments, then posts a
 * RegistFinishTask after three seconds.
 */
package com.evrotia.bookv4.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.task.RegisterTask;
import com.evrotia.bookv4.task.SmsCodeTask;
import com.evrotia.bookv4.widget.CommonDialog;

import java.util.Timer;

public class UserRegistActivity extends BaseActivity implements View.OnClickListener {

	EditText phoneInput, passwordInput;
	private EditText verifyCodeInput;
	private Button submitButton;
	private ImageView backButton;
	TextView getCodeButton;
	ImageView clearPhoneButton, clearPasswordButton, phoneIcon, passwordIcon;
	View phoneUnderline, passwordUnderline, codeUnderline;
	private String phone, password, verifyCode;
	private FrameLayout successLayout;
	private RegisterTask registerTask;
	ReaderApplication app;
	private CommonDialog loadingDialog;
	/**
	 * A new Timer is created each time a code request passes validation; the code button stays
	 * unclickable from then on within this class.
	 */
	Timer countdownTimer;
	/**
	 * Starting value for the code countdown; this class never resets it.
	 */
	int countdown = 60;
	/**
	 * Sent as the fourth RegisterTask value, and submit also requires it to be non-empty.
	 */
	String fromPage="";

	/**
	 * Shared by SmsCodeTask and every RegisterTask, so both tasks report back through the same
	 * UserRegistHandler.
	 */
	private Handler handler = new Handler(new UserRegistHandler(this));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);

		app = (ReaderApplication) this.getApplication();

		bindViews();
	}

	private void bindViews() {
		phoneInput = (EditText) findViewById(R.id.regist_phone);
		passwordInput = (EditText) findViewById(R.id.regist_password);
		submitButton = (Button) findViewById(R.id.regist_submit);
		backButton = (ImageView) findViewById(R.id.userlogin_back);
		successLayout = (FrameLayout) findViewById(R.id.regist_success);
		verifyCodeInput = (EditText) findViewById(R.id.regist_verify_code);
		clearPhoneButton = (ImageView) findViewById(R.id.login_clear_username);
		clearPasswordButton = (ImageView) findViewById(R.id.login_clear_password);
		phoneIcon = (ImageView) findViewById(R.id.login_username_icon);
		passwordIcon = (ImageView) findViewById(R.id.login_password_icon);
		phoneUnderline = (View) findViewById(R.id.username_underline);
		passwordUnderline = (View) findViewById(R.id.password_underline);
		codeUnderline = (View) findViewById(R.id.regist_code_underline);
		getCodeButton = (TextView) findViewById(R.id.regist_get_code);

		submitButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		clearPhoneButton.setOnClickListener(this);
		clearPasswordButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);

		phoneInput.addTextChangedListener(new PhoneWatcher(this));
		phoneInput
				.setOnFocusChangeListener(new RegistPhoneFocusListener(this));
		passwordInput.addTextChangedListener(new RegisterPasswordWatcher(this));
		passwordInput
				.setOnFocusChangeListener(new RegistPasswordFocusListener(this));
		verifyCodeInput
				.setOnFocusChangeListener(new RegistCodeFocusListener(this));
	}

	private void submitRegister() {
		showLoadingDialog();
		registerTask = new RegisterTask(this, handler);
		// Parameter order is phone, password, verify code, source page.
		registerTask.execute(new String[]{phone, password, verifyCode,fromPage});
	}

	/**
	 * The message is the first resource, the account, then the second resource; for account "abc"
	 * that is desc1 + "abc" + desc2. Afterwards it refreshes the user center and saves a non-empty
	 * "ggid" through saveAndRefresh with code 1, as web login does.
	 */
	final void showRegisterSuccess(String account) {
		Toast.makeText(this, R.string.regist_success, Toast.LENGTH_SHORT)
				.show();
		successLayout.setVisibility(View.VISIBLE);
		String text = getResources().getString(R.string.regist_success_desc1)
				+ account
				+ getResources().getString(R.string.regist_success_desc2);
		TextView textView = (TextView) successLayout
				.findViewById(R.id.regist_success_text);
		textView.setText(text);
		if (null != app.userCenterFragment) {
			app.userCenterFragment.getActivityList();
			app.userCenterFragment.getUserInfo();
		}
		String ggid = UserSession.getInstance().getValue("ggid");
		if (ggid!=null&&!ggid.equals("")) {
			app.saveAndRefresh(ggid, 1);
		}
		// Posted on the success panel so RegistFinishTask runs on the UI thread 3000 ms later,
		// leaving the message visible for that long.
		successLayout.postDelayed(new RegistFinishTask(this), 3000);
		dismissLoadingDialog();
	}

	public void showLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new CommonDialog(this, R.style.mystyle, CommonDialog.DIALOG_LOADING,
					getString(R.string.dialog_regist));
		}
		loadingDialog.show();
	}

	public void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onBackPressed() {
		// Unlike the login screen, a showing dialog is dismissed and the screen still closes on
		// the same press.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			dismissLoadingDialog();
		}
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.anim_right_enter, R.anim.anim_right_exit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userlogin_back:
			onBackPressed();
			break;
		case R.id.login_clear_username:
			phoneInput.setText("");
			break;
		case R.id.login_clear_password:
			passwordInput.setText("");
			break;
		case R.id.regist_get_code: {
			phone = phoneInput.getText().toString();
			// Length counts characters, not digits: a 10-character number is rejected, and any 11
			// characters pass.
			if (TextUtils.isEmpty(phone) || phone.length() != 11) {
				Toast.makeText(this, R.string.register_phone_format_notice,
						Toast.LENGTH_SHORT).show();
				Animation shake = AnimationUtils.loadAnimation(this,
						R.anim.shake_x);
				phoneInput.setAnimation(shake);
				phoneInput.startAnimation(shake);
				phoneUnderline
						.setBackgroundResource(R.color.account_warn_underline_bg);
				return;
			} else {
				SmsCodeTask task = new SmsCodeTask(handler, "0");
				task.execute(new String[]{phone});
				// The button is disabled before the Timer starts so further taps cannot launch
				// another task or timer. The first countdown tick runs immediately (delay 0), then
				// every 1000 ms.
				getCodeButton.setBackgroundResource(R.color.regist_code_bg_disabled);
				getCodeButton.setClickable(false);
				countdownTimer = new Timer();
				countdownTimer.schedule(new RegistCountdownTask(
						UserRegistActivity.this), 0, 1000);
			}
		}
			break;
		case R.id.regist_submit:
			phone = phoneInput.getText().toString();
			password = passwordInput.getText().toString();
			verifyCode = verifyCodeInput.getText().toString();

			// Checks run phone, password, code; only the first failing field shakes and turns red,
			// and the rest are not checked on that click.
			if (TextUtils.isEmpty(phone) || phone.length() != 11) {
				Toast.makeText(this, R.string.register_phone_format_notice,
						Toast.LENGTH_SHORT).show();
				Animation shake = AnimationUtils.loadAnimation(this,
						R.anim.shake_x);
				phoneInput.setAnimation(shake);
				phoneInput.startAnimation(shake);
				phoneUnderline
						.setBackgroundResource(R.color.account_warn_underline_bg);
				return;
			}

			// Fewer than six characters is rejected; exactly six passes.
			if (TextUtils.isEmpty(password) || password.length() < 6) {
				Toast.makeText(this, R.string.login_warn_password,
						Toast.LENGTH_SHORT).show();
				Animation shake = AnimationUtils.loadAnimation(this,
						R.anim.shake_x);
				passwordInput.setAnimation(shake);
				passwordInput.startAnimation(shake);
				passwordUnderline
						.setBackgroundResource(R.color.account_warn_underline_bg);
				return;
			}

			// The code must be exactly six characters, and fromPage must be non-empty; either
			// failure shows the same wrong-code toast on the code field.
			if (TextUtils.isEmpty(verifyCode) || verifyCode.length() != 6 ||TextUtils.isEmpty(fromPage)) {
				Toast.makeText(this, R.string.wrong_verify_code,
						Toast.LENGTH_SHORT).show();
				Animation shake = AnimationUtils.loadAnimation(this,
						R.anim.shake_x);
				verifyCodeInput.setAnimation(shake);
				verifyCodeInput.startAnimation(shake);
				codeUnderline
						.setBackgroundResource(R.color.account_warn_underline_bg);
				return;
			}

			submitRegister();
			break;
		default:
			break;
		}
	}

}
