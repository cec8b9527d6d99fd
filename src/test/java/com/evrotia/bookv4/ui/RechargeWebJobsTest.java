/*
 * Drives the app's web-page activities under Robolectric: each is opened through the screen or
 * intent that starts it, the URL its WebView was asked to load is read from the shadow, and that
 * URL is fetched directly to check what the server returns. Page script is played by calling the
 * registered JavaScript bridge objects by hand, and WebView callbacks are invoked directly to
 * reach error and progress handling. login() must run before any step that expects the session id
 * 20001 in a URL or result. The pay tests follow each flow only until a payment would be made, so
 * the account balance stays 0.
 */
package com.evrotia.bookv4.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.evrotia.bookv4.AppTestBase;
import com.evrotia.bookv4.R;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.widget.ErrMsgView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The web pages, recharge through the pay page and through 360 pay. */
public class RechargeWebJobsTest extends AppTestBase {

	/**
	 * setup() runs create, start, resume and visible, so the activity's onCreate has already asked
	 * its WebView to load before the test looks at it.
	 */
	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * The shadow only records the URL handed to the WebView; nothing is loaded, so this is what
	 * the activity asked for, not what a page showed.
	 */
	private static String url(WebView view) {
		return shadowOf(view).getLastLoadedUrl();
	}

	/** What the page at url shows (the WebView's load, which Robolectric does not do). */
	private static String page(String url) throws Exception {
		// Fetches the URL over a real connection and decodes it as UTF-8 so Chinese text can be
		// matched with contains; try-with-resources closes the stream even when reading throws.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Removes and returns the next intent in the shadow's queue of started activities, so
	 * consecutive calls return the starts in order and a call with nothing queued returns null.
	 */
	private static Intent next(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	/**
	 * Logs in through the real login screen with the account the server knows, then polls until
	 * the session holds ggid 20001, the id the later URL and balance checks rely on.
	 */
	private void login() throws Exception {
		UserLoginActivity login = open(UserLoginActivity.class, new Intent(app, UserLoginActivity.class));
		((EditText) login.findViewById(R.id.login_username)).setText("reader");
		((EditText) login.findViewById(R.id.login_password)).setText("reader123");
		login.findViewById(R.id.login_loginbtn).performClick();
		assertTrue(waitFor(() -> "20001".equals(UserSession.getInstance().getString("ggid"))));
	}

	@Test
	public void webPagesShowProgressErrorsAndAnswerThePageBridge() throws Exception {
		AboutActivity about = open(AboutActivity.class, new Intent(app, AboutActivity.class));
		about.findViewById(R.id.terms_button).performClick();
		WebActivity terms = open(WebActivity.class, next(about));
		assertTrue(page(url(terms.webView)).contains("用户协议"));
		about.findViewById(R.id.privacy_button).performClick();
		assertTrue(page(url(open(WebActivity.class, next(about)).webView)).contains("隐私说明"));

		// load progress, then a load error with the app's message; reload brings the page back
		shadowOf(terms.webView).getWebChromeClient().onProgressChanged(terms.webView, 100);
		// settle lets the posted UI update run before the visibility check: progress 100 hides the
		// bar, and a later 10 shows it again.
		settle(100);
		assertEquals(View.GONE, terms.progressBar.getVisibility());
		shadowOf(terms.webView).getWebChromeClient().onProgressChanged(terms.webView, 10);
		settle(100);
		assertEquals(View.VISIBLE, terms.progressBar.getVisibility());
		// The load error is raised by calling the client's callback directly, since no real load
		// ever fails under Robolectric.
		shadowOf(terms.webView).getWebViewClient().onReceivedError(terms.webView, -2, "fail", url(terms.webView));
		ErrMsgView error = (ErrMsgView) terms.findViewById(R.id.errview);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals(terms.getString(R.string.err_server), error.tv_msg.getText().toString());
		// Reload hides the error view and makes the WebView visible again.
		error.refreshBt.performClick();
		assertEquals(View.GONE, error.getVisibility());
		assertEquals(View.VISIBLE, terms.webView.getVisibility());

		// an advice link (3), a recommendation (7) and a banner (9), with the page's calls
		String advice = server.baseUrl() + "apkinfo/About/detail?id=696";
		// With pageid 3 the url extra is loaded unchanged, as the next assertion checks.
		WebActivity page3 = open(WebActivity.class, new Intent(app, WebActivity.class).putExtra("pageid", 3).putExtra("url", advice));
		assertEquals(advice, url(page3.webView));
		WebActivity page7 = open(WebActivity.class, new Intent(app, WebActivity.class).putExtra("pageid", 7)
				.putExtra("url", advice).putExtra("title", "读书节"));
		assertEquals("读书节", ((android.widget.TextView) page7.findViewById(R.id.title)).getText().toString());
		WebActivity banner = open(WebActivity.class, new Intent(app, WebActivity.class).putExtra("pageid", 9)
				.putExtra("url", advice).putExtra("title", "青山剑客").putExtra("scsid", "5").putExtra("bookid", 101));
		// The bridge is looked up under the name "reader" the activity registered; its methods are
		// called as page script would call them.
		WebJsBridge js = (WebJsBridge) shadowOf(banner.webView).getJavascriptInterface("reader");
		// The banner was opened with bookid 101, so the chapter-list call carries that id, while
		// clickBook starts the book page for the id it is given, 102.
		js.clickBackBookMenu();
		settle(100);
		Intent menu = next(banner);
		assertEquals(BookMenuActivity.class.getName(), menu.getComponent().getClassName());
		assertEquals(101, menu.getIntExtra("bookId", 0));
		js.clickBook(102);
		settle(100);
		assertEquals(102, ((BookInfo) next(banner).getSerializableExtra("bookInfo")).BookId);
		js.clickBackAttendance();
		settle(100);
		assertEquals(UserAttendanceActivity.class.getName(), next(banner).getComponent().getClassName());
		js.clickBackAppRecommend();
		settle(100);
		assertEquals(RecommendActivity.class.getName(), next(banner).getComponent().getClassName());
		// After clickBackLogin starts the login screen the banner page is finishing.
		js.clickBackLogin();
		settle(100);
		assertEquals(UserLoginActivity.class.getName(), next(banner).getComponent().getClassName());
		assertTrue(banner.isFinishing());
		js = (WebJsBridge) shadowOf(page7.webView).getJavascriptInterface("reader");
		// On the recommendation page clickBackRead only finishes the activity; no start is
		// checked.
		js.clickBackRead(1);
		settle(100);
		assertTrue(page7.isFinishing());

		// the QQ (5) and Weibo (6) login pages answer the login screen
		UserLoginActivity login = open(UserLoginActivity.class, new Intent(app, UserLoginActivity.class));
		// Each of the two login layouts starts a WebActivity that loads its own login page,
		// checked by the page text.
		login.findViewById(R.id.userlogin_login_layout).performClick();
		WebActivity qq = open(WebActivity.class, next(login));
		assertTrue(page(url(qq.webView)).contains("qqloginWeb"));
		((WebJsBridge) shadowOf(qq.webView).getJavascriptInterface("reader")).qqLogin("failed");
		login.findViewById(R.id.userlogin_login_layout2).performClick();
		WebActivity weibo = open(WebActivity.class, next(login));
		assertTrue(page(url(weibo.webView)).contains("sinaWeiboLoginWeb"));
		((WebJsBridge) shadowOf(weibo.webView).getJavascriptInterface("reader")).sinaWeiboLogin("20001");
		settle(100);
		assertEquals(10001, shadowOf(qq).getResultCode());
		assertFalse(shadowOf(qq).getResultIntent().getBooleanExtra("success", true));
		assertTrue(shadowOf(weibo).getResultIntent().getBooleanExtra("success", false));
		assertEquals("20001", UserSession.getInstance().getString("ggid"));
	}

	@Test
	public void payPageTakesAlipayUnionPayAndSmsUnpaid() throws Exception {
		// pageid 4 is the pay page; while logged out the activity starts the login screen and
		// finishes instead of loading.
		Intent fromReader = new Intent(app, WebActivity.class).putExtra("pageid", 4).putExtra("bookid", 101).putExtra("menuid", 3);
		WebActivity loggedOut = open(WebActivity.class, fromReader);
		assertEquals(UserLoginActivity.class.getName(), next(loggedOut).getComponent().getClassName());
		assertTrue(loggedOut.isFinishing());
		login();
		UserCenterActivity center = open(UserCenterActivity.class, new Intent(app, UserCenterActivity.class));
		center.findViewById(R.id.ll_web).performClick();
		WebActivity fromCenter = open(WebActivity.class, next(center));
		// Opened from the user center, the page URL carries the logged-in ggid.
		assertTrue(url(fromCenter.webView).contains("ggid=20001"));

		WebActivity pay = open(WebActivity.class, fromReader);
		String payUrl = url(pay.webView);
		// The first argument is the failure message, so a failed check prints the whole URL.
		assertTrue(payUrl, payUrl.contains("m=PayNew&a=index&ggid=20001") && payUrl.contains("bookid=101") && payUrl.contains("menuid=3"));
		assertTrue(page(payUrl).contains("未支付"));
		WebJsBridge js = (WebJsBridge) shadowOf(pay.webView).getJavascriptInterface("reader");
		// payTCL stores the order id on the activity; with no payment plugin installed it shows an
		// alert instead of paying.
		js.payTCL("B1001", "TN201");
		settle(100);
		assertEquals("B1001", pay.orderId);
		assertEquals(pay.getString(R.string.plugin_not_installed), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// An empty number makes sending fail with a toast; with a number and a status URL the
		// message goes to the shadow SmsManager and the WebView loads the status URL.
		js.clickSendSms("", "CZ 20001", "");
		settle(100);
		assertEquals(pay.getString(R.string.send_faild_str), ShadowToast.getTextOfLatestToast());
		String status = server.baseUrl() + "apkinfo/PayNew/pay_status?out_order_id=B1001&ggid=20001";
		js.clickSendSms("10661234", "CZ 20001 10", status);
		settle(100);
		org.robolectric.shadows.ShadowSmsManager.TextSmsParams sms = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("10661234", sms.getDestinationAddress());
		assertEquals("CZ 20001 10", sms.getText());
		assertEquals(status, url(pay.webView));
		// The SDK call gets a quoted order string; the activity finishes afterwards without the
		// account being credited.
		js.payForAlipaySDK("\"partner=stand-in&out_trade_no=B1002&total_fee=10\"");
		assertTrue(waitFor(() -> pay.isFinishing()));
		assertEquals(0, server.balance("20001"));
	}

	@Test
	public void qifuRechargeOrdersAndShowsTheUnpaidResult() throws Exception {
		login();
		open(UserCenterActivity.class, new Intent(app, UserCenterActivity.class));
		// Waits until the user center has filled readerData on the application before the order
		// page is opened.
		assertTrue(waitFor(() -> ((com.evrotia.bookv4.common.ReaderApplication) app).readerData != null));
		QifuWebActivity qifu = open(QifuWebActivity.class, new Intent(app, QifuWebActivity.class).putExtra("pageid", 4));
		String qifuUrl = url(qifu.webView);
		assertTrue(qifuUrl, qifuUrl.contains("PayNew/qifu?") && qifuUrl.contains("ggid=20001"));
		shadowOf(qifu.webView).getWebViewClient().onReceivedError(qifu.webView, -2, "fail", qifuUrl);
		ErrMsgView error = (ErrMsgView) qifu.findViewById(R.id.errview);
		assertEquals(qifu.getString(R.string.err_server), error.tv_msg.getText().toString());
		error.refreshBt.performClick();
		assertEquals(View.GONE, error.getVisibility());
		assertEquals(View.VISIBLE, qifu.webView.getVisibility());
		// This page registers a different bridge, under the name "pay".
		JsOrderBridge js = (JsOrderBridge) shadowOf(qifu.webView).getJavascriptInterface("pay");
		// clickToOrder(30) fills merchantInfo with amount "30"; with no storage for the payment
		// package a toast appears instead of an install.
		js.clickToOrder(30);
		assertTrue(waitFor(() -> qifu.getString(R.string.pay_apk_no_storage).equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("30", qifu.merchantInfo.rec_amount);
		// The activity listens for an action of "T" plus the trade code: state 200 shows the
		// failed toast, state 100 starts the result screen with that code.
		String token = "T" + qifu.merchantInfo.mer_trade_code;
		qifu.sendBroadcast(new Intent(token).putExtra("pay_state", 200));
		settle(100);
		assertEquals(qifu.getString(R.string.pay_result_failed), ShadowToast.getTextOfLatestToast());
		qifu.sendBroadcast(new Intent(token).putExtra("pay_state", 100));
		settle(100);
		Intent result = next(qifu);
		assertEquals(qifu.merchantInfo.mer_trade_code, result.getStringExtra("mer_trade_code"));
		PayResultActivity payResult = open(PayResultActivity.class, result);
		// The result screen enables retry once its status query returns, then shows pending and
		// the 30 ordered; the balance is still 0.
		assertTrue(waitFor(() -> payResult.retryLayout.isEnabled()));
		assertEquals(payResult.getString(R.string.pay_result_pending), payResult.infoText.getText().toString());
		assertEquals("30", payResult.moneyText.getText().toString());
		assertEquals(0, server.balance("20001"));
	}
}
