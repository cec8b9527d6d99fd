/*
 * Shows the outcome of a payment. The payer's ggid, trade code and amount come from the intent
 * extras, are shown, and are sent at once to an OrderRegisterTask that replies to
 * PayResultHandler. Tapping the retry area re-arms polling, restarts PayCountdownRunnable on the
 * plain handler and sends the query again. Leaving returns result 12222 only when resultOk was
 * set.
 */
package com.evrotia.bookv4.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.model.PayOrder;
import com.evrotia.bookv4.task.OrderRegisterTask;

public class PayResultActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backButton;
	private TextView ggidText, merTradeText;
	TextView moneyText, infoText, titleText;
	ProgressBar progressBar;
	LinearLayout retryLayout;
	TextView tipText;

	private String ggid = "";
	private String merTradeCode = "";
	private String money = "";
	PayOrder payRecord;
	ReaderApplication app;

	Handler handler;
	Runnable pollRunnable;

	private Handler pollHandler;
	/**
	 * Starts at 30.
	 */
	int pollRetries = 30;

	boolean polling = true;

	/**
	 * When true, leaving this screen sets result 12222.
	 */
	boolean resultOk = false;

	private void initViews() {
		retryLayout = (LinearLayout) findViewById(R.id.ll_retry);
		titleText = (TextView) findViewById(R.id.pay_title);
		ggidText = (TextView) findViewById(R.id.order_ggid);
		merTradeText = (TextView) findViewById(R.id.pay_code);
		moneyText = (TextView) findViewById(R.id.pay_money);
		infoText = (TextView) findViewById(R.id.pay_info);
		tipText = (TextView) findViewById(R.id.pay_msg);

		backButton = (ImageView) findViewById(R.id.pay_result_back);
		backButton.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.pay_result_progress);

		retryLayout.setOnClickListener(this);
		ggidText.setText(ggid);
		merTradeText.setText(merTradeCode);
		moneyText.setText(money);
		titleText.setText(getResources().getString(2131362133));

		pollRunnable = new PayCountdownRunnable(this);
		pollHandler = new PayResultHandler(this);

		queryPayResult(ggid, merTradeCode);
	}

	private void queryPayResult(String ggid, String code) {
		// Retry stays disabled while a query is in flight.
		retryLayout.setEnabled(false);
		OrderRegisterTask orderTask = new OrderRegisterTask(
				PayResultActivity.this, pollHandler);
		String param[] = new String[2];
		int i = 0;
		param[i++] = ggid;
		// Concatenation turns a null code into the text "null" rather than passing null.
		param[i++] = "" + code;
		orderTask.execute(param);
	}

	@Override
	public void onBackPressed() {
		if (resultOk) {
			setResult(12222);
		}
		finish();
		overridePendingTransition(2130968576, 2130968593);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_retry:
			polling = true;
			// Removing before posting keeps at most one pending copy of the runnable.
			handler.removeCallbacks(pollRunnable);
			handler.post(pollRunnable);
			retryLayout.setEnabled(false);
			queryPayResult(ggid, merTradeCode);
			break;
		case R.id.pay_result_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903061);
		app = (ReaderApplication) getApplication();
		Bundle bundle = this.getIntent().getExtras();
		// The intent must carry extras; getExtras returns null otherwise and these reads fail.
		ggid = bundle.getString("ggid");
		merTradeCode = bundle.getString("mer_trade_code");
		money = bundle.getString("money");

		handler = new Handler();
		initViews();
	}
}
