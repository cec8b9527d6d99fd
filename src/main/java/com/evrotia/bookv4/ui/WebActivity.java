package com.evrotia.bookv4.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;
import com.evrotia.bookv4.api.BookRequest;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.widget.ErrMsgView;
import com.unionpay.UPPayAssistEx;

import java.util.Map;

/**
 * The app's web pages, chosen by the extra "pageid": 1 terms, 2 privacy, 3 a page ("url"), 4
 * recharge ("bookid", "menuid"), 5 QQ login, 6 Sina Weibo login, 7 and 9 a page with a title
 * ("url", "title"). Page scripts call back through WebJsBridge, named "reader".
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends BaseActivity implements View.OnClickListener {
	final String TAG = WebActivity.class.getSimpleName();

	WebView webView;
	/** Alipay results (message 1) and check results (message 2). */
	Handler handler;
	/** Page load progress. */
	Handler progressHandler;
	ProgressBar progressBar;
	/** The Alipay request data of the page, loaded again after ApiConstants.alipayReqUrl. */
	String returnUrl = "";
	boolean payPending = false;
	int bookId;
	int menuId;
	String orderId;

	private String pageUrl;
	private TextView titleView;
	private ErrMsgView errorView;

	private String buildPageUrl(int pageId, Bundle bd) {
		Map<String, Object> params = ApiRequest.buildCommonParams();
		switch (pageId) {
		case 1:
			return ApiConstants.apkInfoBaseUrl + ApiConstants.aboutDetail696Path;
		case 2:
			return ApiConstants.apkInfoBaseUrl + ApiConstants.aboutDetail686Path;
		case 4:
			titleView.setText(R.string.menu_op);
			params.put(ApiConstants.bookIdKey, bookId);
			params.put(ApiConstants.menuIdKey, menuId);
			return BookRequest.appendParams(ApiConstants.apkInfoBaseUrl + ApiConstants.payIndexPath
					+ UserSession.getInstance().getString("ggid"), params);
		case 5:
			return BookRequest.appendParams(ApiConstants.apkInfoBaseUrl + ApiConstants.qqLoginWebPath, params);
		case 6:
			return BookRequest.appendParams(ApiConstants.apkInfoBaseUrl + ApiConstants.sinaWeiboLoginWebPath,
					params);
		default:
			if (bd.getString("title") != null) {
				titleView.setText(bd.getString("title"));
			}
			return bd.getString("url");
		}
	}

	/**
	 * 2 book detail, 3 chapter list, 4 login, 6 attendance, 7 app recommendations; 5 (payment
	 * finished) and any other code (the page's "back to reading") close the page.
	 */
	void openRelatedPage(int page) {
		BookInfo bookInfo = new BookInfo();
		bookInfo.BookId = bookId;
		Intent intent;
		switch (page) {
		case 2:
			intent = new Intent(this, BookDetailActivity.class);
			intent.putExtra("bookInfo", bookInfo);
			break;
		case 3:
			intent = new Intent(this, BookMenuActivity.class);
			intent.putExtra("bookId", bookId);
			break;
		case 4:
			intent = new Intent(this, UserLoginActivity.class);
			intent.putExtra("bookInfo", bookInfo);
			break;
		case 6:
			intent = new Intent(this, UserAttendanceActivity.class);
			break;
		case 7:
			intent = new Intent(this, RecommendActivity.class);
			break;
		default:
			new WebActivityFinisher(this).run();
			return;
		}
		startActivity(intent);
		if (page == 4) {
			finish();
		}
		overridePendingTransition(R.anim.slide_in_from_right, R.anim.keep);
	}

	/** SMS payment: the page's message to its number; an empty number or text is not sent. */
	void sendSmsMessage(String number, String message) {
		try {
			SmsManager.getDefault().sendTextMessage(number, null, message, null, null);
		} catch (IllegalArgumentException e) {
			Toast.makeText(this, R.string.send_faild_str, Toast.LENGTH_SHORT).show();
		}
	}

	void loadUrlSafely(WebView view, String url) {
		if (!TextUtils.isEmpty(url)) {
			view.loadUrl(url);
		}
	}

	/** Hands the bank order number to the UnionPay plugin; without the plugin a dialog says so. */
	void payWithUnionPay(Activity activity, String tn, String mode) {
		if (UPPayAssistEx.startPay(activity, null, null, tn, mode) != UPPayAssistEx.PLUGIN_NOT_FOUND) {
			return;
		}
		new AlertDialog.Builder(activity).setTitle(R.string.dialog_title)
				.setMessage(R.string.plugin_not_installed)
				.setPositiveButton(R.string.ok, new DismissDialogListener(this)).show();
	}

	void showErrorMessage(String errorMsg, boolean showReload) {
		errorView.SetMsgText(errorMsg, showReload);
		errorView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		// Back from the payment status page leaves the web page instead of returning to the payment.
		if (webView.canGoBack() && !webView.getUrl().contains(ApiConstants.payStatusPath)) {
			webView.goBack();
		} else {
			new WebActivityFinisher(this).run();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			onBackPressed();
		} else if (v == errorView.refreshBt) {
			errorView.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			loadUrlSafely(webView, pageUrl);
		} else if (v == errorView.netSetBt) {
			startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_pay);
		handler = new PayResultHandler2(this);
		progressHandler = new WebActivityHandler(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		errorView = (ErrMsgView) findViewById(R.id.errview);
		errorView.refreshBt.setOnClickListener(this);
		errorView.netSetBt.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebPageViewClient(this));
		webView.setWebChromeClient(new WebProgressClient(this));
		webView.addJavascriptInterface(new WebJsBridge(this), "reader");

		Bundle bd = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		int pageId = bd.getInt("pageid", 0);
		bookId = bd.getInt("bookid", 0);
		menuId = bd.getInt("menuid", 0);
		if (pageId == 4 && TextUtils.isEmpty(UserSession.getInstance().getString("ggid"))) {
			// Recharge needs a logged-in user.
			openRelatedPage(4);
			return;
		}
		pageUrl = buildPageUrl(pageId, bd);
		loadUrlSafely(webView, pageUrl);
	}
}
