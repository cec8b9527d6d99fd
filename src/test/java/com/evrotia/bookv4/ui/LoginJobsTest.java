/*
 * Tests login with account and password from the reward screen and from the user center, QQ and
 * Sina web-page login results, and phone registration with an SMS code. loginFromUserCenter walks
 * from MainActivity's right menu to the login screen, and logIn fills both fields and taps login.
 * Success shows up as ggid in UserSession ("20001" for the "reader" account). Failures show up as
 * toasts, and the test waits for a toast whenever the answer comes from the server.
 */
package com.evrotia.bookv4.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.evrotia.bookv4.AppTestBase;
import com.evrotia.bookv4.R;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.model.BookInfo;

import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Log in with account and password or through the QQ/Sina pages, register. */
public class LoginJobsTest extends AppTestBase {

	/**
	 * Holds the MainActivity that loginFromUserCenter builds.
	 */
	MainActivity main;

	/** The app's start, then the user center's "tap to log in". */
	UserLoginActivity loginFromUserCenter() {
		main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
		main.findViewById(R.id.top_title_right_tv).performClick();
		// The user-center fragment is reached through ReaderApplication's field after the right
		// menu has opened.
		ReaderApplication.getInstance().userCenterFragment.getView().findViewById(R.id.usercenter_username_tv).performClick();
		Intent toLogin = shadowOf(main).getNextStartedActivity();
		assertEquals("usercenter", toLogin.getStringExtra("frompage"));
		return Robolectric.buildActivity(UserLoginActivity.class, toLogin).setup().get();
	}

	void logIn(UserLoginActivity login, String name, String password) {
		((EditText) login.findViewById(R.id.login_username)).setText(name);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_loginbtn).performClick();
	}

	@Test
	public void logInFromTheRewardScreenAndReturnToIt() throws Exception {
		BookInfo book = new BookInfo();
		book.BookId = 101;
		book.BookName = "青山剑客";
		RewardActivity reward = Robolectric.buildActivity(RewardActivity.class,
				new Intent(app, RewardActivity.class).putExtra("bookInfo", book).putExtra("bookId", 101)).setup().get();
		// Logged out, submitting a reward starts the login with frompage "reward".
		reward.findViewById(R.id.submit_reward).performClick();
		Intent toLogin = shadowOf(reward).getNextStartedActivity();
		assertEquals("reward", toLogin.getStringExtra("frompage"));
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, toLogin).setup().get();
		logIn(login, "", "reader123");
		// An empty username is caught before any request, so the toast is checked at once without
		// waiting.
		assertEquals(login.getString(R.string.login_warn_username), ShadowToast.getTextOfLatestToast());
		logIn(login, "reader", "reader12");
		// A wrong password and an unknown user each show the server's message, after which the
		// screen stays open.
		assertTrue(waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
		logIn(login, "nobody", "reader123");
		assertTrue(waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(login.isFinishing());
		logIn(login, "reader", "reader123");
		assertTrue(waitFor(() -> login.isFinishing()));
		assertEquals(login.getString(R.string.login_str_success), ShadowToast.getTextOfLatestToast());
		assertEquals("20001", UserSession.getInstance().getString("ggid"));
		// A login that came from the reward screen finishes without starting anything else.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void qqAndSinaPagesHandTheirResultBack() throws Exception {
		UserLoginActivity login = loginFromUserCenter();
		// Rows and expected page calls share one index: row i opens WebActivity with pageid 5 + i
		// and request code 10001.
		int[] rows = { R.id.userlogin_login_layout, R.id.userlogin_login_layout2 };
		String[] calls = { "reader.qqLogin('failed')", "reader.sinaWeiboLogin('failed')" };
		for (int i = 0; i < 2; i++) {
			login.findViewById(rows[i]).performClick();
			ShadowActivity.IntentForResult toWeb = shadowOf(login).getNextStartedActivityForResult();
			assertEquals(10001, toWeb.requestCode);
			assertEquals(5 + i, toWeb.intent.getIntExtra("pageid", 0));
			WebActivity web = Robolectric.buildActivity(WebActivity.class, toWeb.intent).setup().get();
			WebView page = web.findViewById(R.id.webview);
			String url = shadowOf(page).getLastLoadedUrl();
			// Fetches the loaded page so the test can check that its HTML calls the matching
			// bridge function.
			String html = new String(new URL(url).openStream().readAllBytes(), "UTF-8");
			assertTrue(html, html.contains(calls[i]));
			// The page's bridge is registered as "reader". Calling it with "failed" reproduces the
			// call the page makes.
			WebJsBridge bridge = (WebJsBridge) shadowOf(page).getJavascriptInterface("reader");
			if (i == 0) {
				bridge.qqLogin("failed");
			} else {
				bridge.sinaWeiboLogin("failed");
			}
			settle(100);
			assertTrue(web.isFinishing());
			assertEquals(10001, shadowOf(web).getResultCode());
			// The web page's 10001 result is forwarded. The login screen toasts the failure and
			// stays open.
			shadowOf(login).receiveResult(toWeb.intent, 10001, shadowOf(web).getResultIntent());
			assertEquals(login.getString(R.string.login_failure), ShadowToast.getTextOfLatestToast());
			assertFalse(login.isFinishing());
		}
		// Neither failed web login sets a ggid.
		assertEquals("", UserSession.getInstance().getString("ggid"));
	}

	@Test
	public void registerWithPhoneAndSmsCode() throws Exception {
		UserLoginActivity login = loginFromUserCenter();
		login.findViewById(R.id.login_regist).performClick();
		UserRegistActivity regist = Robolectric.buildActivity(UserRegistActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		EditText phone = regist.findViewById(R.id.regist_phone);
		EditText password = regist.findViewById(R.id.regist_password);
		EditText code = regist.findViewById(R.id.regist_verify_code);
		TextView getCode = regist.findViewById(R.id.regist_get_code);
		phone.setText("1380000111");
		getCode.performClick();
		// A 10-digit number is rejected locally. The 11-digit one is sent, and the button then
		// counts down (ending with "秒") and is not clickable.
		assertEquals(regist.getString(R.string.register_phone_format_notice), ShadowToast.getTextOfLatestToast());
		phone.setText("13800001111");
		getCode.performClick();
		assertTrue(waitFor(() -> regist.getString(R.string.sms_code_send_succ).equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(waitFor(() -> getCode.getText().toString().endsWith("秒")));
		assertFalse(getCode.isClickable());
		password.setText("secret1");
		// "000000" is a wrong code. server.smsCode returns the code actually sent to the number.
		code.setText("000000");
		regist.findViewById(R.id.regist_submit).performClick();
		assertTrue(waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		code.setText(server.smsCode("13800001111"));
		regist.findViewById(R.id.regist_submit).performClick();
		assertTrue(waitFor(() -> regist.findViewById(R.id.regist_success).isShown()));
		String ggid = UserSession.getInstance().getString("ggid");
		assertFalse(ggid.isEmpty());
		// On success the success view shows the new ggid, and then the screen finishes into
		// MainActivity.
		assertTrue(((TextView) regist.findViewById(R.id.regist_success_text)).getText().toString().contains(ggid));
		assertTrue(waitFor(() -> regist.isFinishing()));
		assertEquals(MainActivity.class.getName(), shadowOf(regist).getNextStartedActivity().getComponent().getClassName());
		UserLoginActivity again = Robolectric.buildActivity(UserLoginActivity.class, new Intent(app, UserLoginActivity.class)).setup().get();
		// Logging in with the new phone number and password gives back the same ggid.
		logIn(again, "13800001111", "secret1");
		assertTrue(waitFor(() -> again.isFinishing()));
		assertEquals(ggid, UserSession.getInstance().getString("ggid"));
	}
}
