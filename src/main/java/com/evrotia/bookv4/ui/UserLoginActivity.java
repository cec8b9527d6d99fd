/*
 * Runs the login screen. There are two ways to sign in. Typed credentials are checked for
 * emptiness and passed to a LoginTask, with a loading dialog shown and the activity's Handler
 * supplied for results. Either of two layouts instead opens WebActivity for a result under request
 * code 10001. When that result reports success, onLoginSuccess stores the session's "ggid" and
 * refreshes shared fragments. The "frompage" extra then decides whether to open the order screen,
 * return a result code, refresh and close, or start MainActivity.
 */
package com.evrotia.bookv4.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.common.AppLog;
import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.task.LoginTask;
import com.evrotia.bookv4.widget.CommonDialog;

public class UserLoginActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Log tag used when reporting the source page in onActivityResult.
	 */
	final String TAG = UserLoginActivity.class.getSimpleName();
	
	private Button loginButton;
	private RelativeLayout page5Layout,page5Layout2,page6Layout;
	EditText usernameInput,passwordInput;
	private Button registerButton;
	ImageView clearUsernameButton,clearPasswordButton,usernameIcon,passwordIcon;
	View usernameUnderline,passwordUnderline;
	private String username,password;
	private ImageView backButton;
	private LoginTask loginTask;
	private CommonDialog loadingDialog;
	ReaderApplication app;
	/**
	 * Set from the "frompage" extra. It stays "" only when the intent has no extras, and
	 * Bundle.getString yields null if extras exist without that key. onActivityResult compares it
	 * against fixed strings to pick where to go after a web login.
	 */
	String fromPage=""; // 上个页面来源
	/**
	 * Together with menuId, read from the "bookid" and "menuid" extras with default 0, and
	 * forwarded to OrderActivity only for the "order" source.
	 */
	int bookId = 0;
	int menuId = 0;
	/**
	 * Read from the "bookInfo" serializable extra, so it is null when the caller sent none. It is
	 * forwarded unchanged to OrderActivity.
	 */
	BookInfo bookInfo;
	
	/**
	 * Built at field initialisation around a LoginMessageHandler holding this activity. Every
	 * LoginTask receives this same Handler, so typed-credential login reports back through it
	 * rather than through onActivityResult.
	 */
	private Handler handler = new Handler(new LoginMessageHandler(UserLoginActivity.this));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		app = (ReaderApplication) this.getApplication();
		
		// Must follow setContentView, because initViews looks up every widget in that layout.
		initViews();
	}

	/**
	 * 初始化组件
	 */
	private void initViews() {
		loginButton = (Button) findViewById(R.id.login_loginbtn);
		page5Layout = (RelativeLayout) findViewById(R.id.userlogin_login_layout);
		page5Layout2 = (RelativeLayout) findViewById(R.id.userlogin_login_layout2);
		page6Layout = (RelativeLayout) findViewById(R.id.userlogin_login_layout3);
		usernameInput = (EditText) findViewById(R.id.login_username);
		passwordInput = (EditText) findViewById(R.id.login_password);
		registerButton = (Button) findViewById(R.id.login_regist);
		clearUsernameButton = (ImageView) findViewById(R.id.login_clear_username);
		clearPasswordButton = (ImageView) findViewById(R.id.login_clear_password);
		usernameIcon = (ImageView) findViewById(R.id.login_username_icon);
		passwordIcon = (ImageView) findViewById(R.id.login_password_icon);
		usernameUnderline = (View) findViewById(R.id.username_underline);
		passwordUnderline = (View) findViewById(R.id.password_underline);
		backButton = (ImageView) findViewById(R.id.userlogin_back);
		
		loginButton.setOnClickListener(this);
		page5Layout.setOnClickListener(this);
		page5Layout2.setOnClickListener(this);
		page6Layout.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		clearUsernameButton.setOnClickListener(this);
		clearPasswordButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		usernameInput.addTextChangedListener(new UsernameWatcher(this));
		usernameInput.setOnFocusChangeListener(new LoginAccountFocusListener(this));
		passwordInput.addTextChangedListener(new PasswordWatcher(this));
		passwordInput.setOnFocusChangeListener(new LoginPasswordFocusListener(this));
		
		// getExtras returns null when the intent carries none, so the extras are read only inside
		// the guard and the fields keep their defaults otherwise.
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			fromPage = bundle.getString("frompage");
			Log.i("login", "frompage--->"+fromPage);
			bookId = bundle.getInt("bookid", 0);
			menuId = bundle.getInt("menuid", 0);
		}
		// Read straight from the intent rather than the bundle, so this runs whether or not other
		// extras exist.
		bookInfo = (BookInfo) getIntent().getSerializableExtra("bookInfo");
	}

	/**
	 * Creates the dialog lazily on first use and reuses that instance afterwards, so dismiss and
	 * isShowing checks elsewhere refer to it.
	 */
	public void showLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new CommonDialog(this, R.style.mystyle, CommonDialog.DIALOG_LOADING,
					getString(R.string.dialog_login));
		}
		loadingDialog.show();
	}
	
	/**
	 * Does nothing if the dialog was never created.
	 */
	public void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userlogin_login_layout:
			openQqLogin();
			break;
		case R.id.userlogin_login_layout2:
			openSinaLogin();
			break;
		case R.id.userlogin_back:
			onBackPressed();
			break;
		// Starts registration without finishing this screen, so backing out of registration
		// returns here.
		case R.id.login_regist:
			Intent intent = new Intent(this, UserRegistActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
			break;
		case R.id.login_clear_username:
			usernameInput.setText("");
			break;
		case R.id.login_clear_password:
			passwordInput.setText("");
			break;
		case R.id.login_loginbtn:
			// Stored in fields because startLogin reads them from there, not from the inputs.
			username = usernameInput.getText().toString();
			password = passwordInput.getText().toString();
			// Username is checked before password. An empty username shows a toast, shakes the
			// input, turns its underline to the warning colour and returns, so the password is not
			// checked on that click. Nothing in this method resets the underline colour.
			if (TextUtils.isEmpty(username)) {
				Toast.makeText(this, R.string.login_warn_username, Toast.LENGTH_SHORT).show();
				Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake_x);
				usernameInput.setAnimation(shake);
				usernameInput.startAnimation(shake);
				usernameUnderline.setBackgroundResource(R.color.account_warn_underline_bg);
				return;
			}
			if (TextUtils.isEmpty(password)) {
				Toast.makeText(this, R.string.login_warn_password, Toast.LENGTH_SHORT).show();
				Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake_x);
				passwordInput.setAnimation(shake);
				passwordInput.startAnimation(shake);
				passwordUnderline.setBackgroundResource(R.color.account_warn_underline_bg);
				return;
			}
			startLogin();
			break;
		default:
			break;
		}
	}

	private void openQqLogin() {
		Intent intent = new Intent(this, WebActivity.class);
		intent.putExtra("pageid", 5);
		// Both web logins share request code 10001, so onActivityResult handles them identically
		// and cannot tell them apart.
		startActivityForResult(intent, 10001);
	}

	private void openSinaLogin() {
		Intent intent = new Intent(this, WebActivity.class);
		intent.putExtra("pageid", 6);
		startActivityForResult(intent, 10001);
	}

	/**
	 * Only reached after both fields are non-empty. A fresh LoginTask is built for each attempt
	 * and given the values as username then password.
	 */
	private void startLogin() {
		showLoadingDialog();
		loginTask = new LoginTask(this, handler);
		System.out.println("用户名-->"+username);
		loginTask.execute(new String[]{username,password});
	}

	/**
	 * 登录成功的方法
	 */
	final void onLoginSuccess(int requestCode) {
		String ggid = UserSession.getInstance().getValue("ggid");
		if (ggid != null && !ggid.equals("")) {
			Log.i("login", "ggid-->" + ggid);
			app.saveAndRefresh(ggid, requestCode);
		}
		if (loadingDialog != null && loadingDialog.isShowing()) {
			dismissLoadingDialog();
		}
		if (null != app.userCenterFragment) {
			app.userCenterFragment.setHasExit(false);
			app.userCenterFragment
					.getUserInfo();
		}
		overridePendingTransition(R.anim.anim_right_enter, R.anim.anim_right_exit);
	}

	/**
	 * 处理登录的成功还是失败结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Success needs non-null data and a "success" extra of true. A missing extra defaults to
		// false and a cancelled web page with no data also lands in the failure toast.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 10001:
			if (null != data && data.getBooleanExtra("success", false)) {
				AppLog.debug(TAG, "onActivityResult fromPage:"+fromPage);
				// Runs before routing so the session is saved and the fragments refreshed before
				// this screen is finished or replaced.
				onLoginSuccess(1);
				// For "order", opens OrderActivity with the book values received at launch and
				// finishes this screen, so back from the order page skips login.
				if (!StringUtils.isEmpty(fromPage)
						&& fromPage.equals("order")) {
					Intent intent = new Intent(UserLoginActivity.this,
							OrderActivity.class);
					intent.putExtra("bookInfo", bookInfo);
					intent.putExtra("bookid", bookId);
					intent.putExtra("menuid", menuId);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.anim_right_enter, R.anim.anim_right_exit);
				} else if (!StringUtils.isEmpty(fromPage)
						&& fromPage.equals("read")) {
					// For "read", the caller gets result code 1004 instead of a new screen.
					this.setResult(1004);
					finish();
					overridePendingTransition(R.anim.anim_right_enter, R.anim.anim_right_exit);
				} else if(!StringUtils.isEmpty(fromPage)&& fromPage.equals("usercenter")){
					if (null != app.bookshelfFragment) {
						app.bookshelfFragment.getCollection(true);
					}
					if (null != app.topicsRingFragment) {
						app.topicsRingFragment
								.reFreshDiscussList();
					}
					if (null != app.userCenterFragment) {
						app.userCenterFragment.setLogining();
						app.userCenterFragment.getUserInfo();
						app.userCenterFragment
								.getActivityList();
					}
					Log.i("login", "qq登录");
					finish();
					overridePendingTransition(R.anim.anim_right_enter, R.anim.anim_right_exit);
				} else if (!StringUtils.isEmpty(fromPage)
						&& fromPage.equals("usercenter_activity")) {
					finish();
					overridePendingTransition(R.anim.anim_right_enter, R.anim.anim_right_exit);
				} else if (!StringUtils.isEmpty(fromPage)
						&& fromPage.equals("reward")) {
					finish();
					overridePendingTransition(R.anim.anim_right_enter, R.anim.anim_right_exit);
				} else if (!StringUtils.isEmpty(fromPage)
						&& fromPage.equals("gift")) {
					finish();
					overridePendingTransition(R.anim.anim_right_enter, R.anim.anim_right_exit);
				} else {
					
					if (null != app.bookshelfFragment) {
						app.bookshelfFragment.getCollection(true);
					}
					if (null != app.topicsRingFragment) {
						app.topicsRingFragment
								.reFreshDiscussList();
					}
					if (null != app.userCenterFragment) {
						app.userCenterFragment
								.getUserInfo();
						app.userCenterFragment
								.getActivityList();
					}
					startActivity(new Intent(this, MainActivity.class));
					finish();
					overridePendingTransition(R.anim.anim_right_enter, R.anim.anim_right_exit);
				}
			} else {
				Toast.makeText(this, R.string.login_failure, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// While the loading dialog is showing, back only dismisses it; a second press refreshes
		// user info and closes the screen.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			dismissLoadingDialog();
		} else {
			if (null != app.userCenterFragment) {
			app.userCenterFragment.getUserInfo();
			}
			finish();
			overridePendingTransition(R.anim.anim_right_enter, R.anim.anim_right_exit);
		}
	}
}
