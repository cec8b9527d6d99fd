/*
 * Runs the purchase screen for a book's chapters. On create it reads the book and menu ids from
 * the intent. With no session ggid it sends the user to login; otherwise it starts a "vipinfo"
 * OrderInfoTask whose replies reach the handler built from OrderHandler. The option, checkbox, pay
 * and price listeners are separate classes that call back into this activity: selectRadio and
 * showPrice update the choice, and submitOrder starts an "order" task. orderPending,
 * showLoadingDialog and finishLoading together track that order. The auto-buy checkbox is stored
 * per book in USER_CONFIG as "1" or "2".
 */
package com.evrotia.bookv4.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.AppPrefs;
import com.evrotia.bookv4.common.PrefsUtil;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.common.TaskStatus;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.model.PayData;
import com.evrotia.bookv4.task.OrderInfoTask;
import com.evrotia.bookv4.widget.CommonDialog;

import java.util.List;

public class OrderActivity extends BaseActivity {

	private int bookId;
	private BookInfo bookInfo;
	int menuId;
	private RadioButton radioOption1, radioOption2, radioOption3, radioOption4;
	private TextView priceText;
	/**
	 * Session id sent with every task; an empty value makes loadVipInfo open the login screen
	 * instead of querying.
	 */
	private String ggid = "";
	private OrderInfoTask orderTask;

	private View clickArea;
	ProgressBar progressBar;
	List<PayData> orderItems;
	Button payButton;
	private CheckBox autoBuyCheckBox;

	/**
	 * Set true by submitOrder and cleared by finishLoading; showLoadingDialog does nothing while
	 * it is false.
	 */
	private boolean orderPending = false;
	private OrderInfoTask vipInfoTask;
	private String autoBuyKey = "";

	String payType = "1";
	String autoOrder;
	/**
	 * Sticky across calls: showPrice overwrites it only when the matched item has a non-empty
	 * no_money, so an earlier "1" stays in force.
	 */
	String noMoney = "";

	public String specialEffects;

	/**
	 * The same handler is passed to both the vipinfo and the order task, so OrderHandler receives
	 * the replies of both.
	 */
	private Handler handler = new Handler(new OrderHandler(this));

	/**
	 * Must run after autoBuyCheckBox is looked up, because it may uncheck it. Without extras,
	 * bookId stays 0, so the preference key becomes "IS_AUTO_BUY0".
	 */
	private void loadVipInfo() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			bookId = extras.getInt("bookid", 0);
			menuId = extras.getInt("menuid", 0);
			autoOrder = extras.getString("auto_order");
		}
		// Read separately from the extras bundle, so it is simply null when absent rather than
		// skipped.
		bookInfo = (BookInfo) getIntent().getSerializableExtra("bookInfo");

		autoBuyKey = "IS_AUTO_BUY" + bookId;

		String autoBuy = PrefsUtil.getStringOrNull(OrderActivity.this,
				"USER_CONFIG", autoBuyKey);
		// Only a stored "2" unchecks the box; a missing or any other value leaves the layout's
		// default state.
		if (!StringUtils.isEmpty(autoBuy) && autoBuy.equals("2")) {
			autoBuyCheckBox.setChecked(false);
		}
		ggid = UserSession.getInstance().getString("ggid");
		if (StringUtils.isEmpty(ggid)) {
			Intent intent = new Intent(this, UserLoginActivity.class);
			intent.putExtra("bookInfo", bookInfo);
			intent.putExtra("frompage", "order");
			intent.putExtra("bookid", bookId);
			intent.putExtra("menuid", menuId);

			// Request code 12201 with the book and menu ids forwarded, so login can come back to
			// this order.
			startActivityForResult(intent, 12201);
			overridePendingTransition(2130968590, 2130968577);
		} else {
			// Task arguments are action, session id, book id, menu id and a final flag; for book
			// 42 and menu 7 this is {"vipinfo", ggid, "42", "7", "0"}.
			String param[] = new String[5];
			int i = 0;
			param[i++] = "vipinfo";
			param[i++] = ggid;
			param[i++] = String.valueOf(bookId);
			param[i++] = String.valueOf(menuId);
			param[i++] = "0";
			vipInfoTask = new OrderInfoTask(OrderActivity.this, handler,
					bookInfo);
			vipInfoTask.execute(param);
		}
	}

	/**
	 * Gives the chosen position one right-hand drawable and every other option a second one, then
	 * checks only that option; a position outside 1 to 4 unchecks all four.
	 */
	void selectRadio(int position) {
		radioOption1.setCompoundDrawablesWithIntrinsicBounds(
				null,
				null,
				position == 1 ? getResources().getDrawable(
						2130837749) : getResources()
						.getDrawable(2130837747), null);
		// Disabled options 2 and 3 are skipped so the drawable set by disableUnavailableOptions is
		// not overwritten.
		if (radioOption2.isEnabled()) {
			radioOption2.setCompoundDrawablesWithIntrinsicBounds(
					null,
					null,
					position == 2 ? getResources().getDrawable(
							2130837749) : getResources()
							.getDrawable(2130837747), null);
		}
		if (radioOption3.isEnabled()) {
			radioOption3.setCompoundDrawablesWithIntrinsicBounds(
					null,
					null,
					position == 3 ? getResources().getDrawable(
							2130837749) : getResources()
							.getDrawable(2130837747), null);
		}
		radioOption4.setCompoundDrawablesWithIntrinsicBounds(
				null,
				null,
				position == 4 ? getResources().getDrawable(
						2130837749) : getResources()
						.getDrawable(2130837747), null);

		radioOption1.setChecked(position == 1);
		radioOption2.setChecked(position == 2);
		radioOption3.setChecked(position == 3);
		radioOption4.setChecked(position == 4);

	}

	/**
	 * Takes the data of the first PayData whose type matches, or an empty price if none does; for
	 * type "10" with data "3.00", the price text becomes "3.00". orderItems must be set first.
	 */
	void showPrice(String type) {
		String price = "";
		for (PayData data : orderItems) {
			if (data.type.equals(type)) {
				price = data.data;
				if (!StringUtils.isEmpty(data.no_money)) {
					noMoney = data.no_money;
				}
				break;
			}
		}
		priceText.setText(price);

		if (noMoney.equals("1")) {
			payButton.setText(getResources().getString(2131362086));
		} else {
			payButton.setText(getResources().getString(2131362270));
		}
	}

	CommonDialog loadingDialog;

	/**
	 * On success the dialog stays up and OrderResultRunnable runs 1.5 seconds later with the given
	 * code; on failure it is dismissed at once. If no dialog is showing, nothing is posted even
	 * when ok.
	 */
	final void finishLoading(boolean ok, final int what) {
		orderPending = false;

		if (loadingDialog != null && loadingDialog.isShowing()) {
			if (ok) {
				Handler hid = new Handler();
				hid.postDelayed(new OrderResultRunnable(this, what), 1500);
			} else {
				loadingDialog.dismiss();
			}
		}
	}

	private void bindListeners() {
		radioOption1.setOnClickListener(new OrderOption1ClickListener(this));
		radioOption2.setOnClickListener(new OrderOption2ClickListener(this));
		radioOption3.setOnClickListener(new OrderOption3ClickListener(this));
		radioOption4.setOnClickListener(new OrderOptionAllClickListener(this));
		autoBuyCheckBox.setOnClickListener(new OrderInfoClickListener(this));
		payButton.setOnClickListener(new OrderConfirmClickListener(this));
		clickArea.setOnClickListener(new OrderBackClickListener(this));

		priceText.setOnClickListener(new OrderFreeClickListener(this));
	}

	/**
	 * Same argument layout as the vipinfo query, but with the chosen option type and a final flag
	 * of "1". The checkbox state is saved when the order is sent, not when it is toggled.
	 */
	final void submitOrder(String optionType) {
		String param[] = new String[6];
		int i = 0;
		param[i++] = "order";
		param[i++] = ggid;
		param[i++] = String.valueOf(bookId);
		param[i++] = String.valueOf(menuId);
		param[i++] = optionType;
		param[i++] = "1";

		orderTask = new OrderInfoTask(OrderActivity.this, handler, bookInfo);
		orderTask.execute(param);
		// Set after execute is called; the loading dialog relies on it being true.
		orderPending = true;

		saveAutoBuySetting();
	}

	/**
	 * Only items whose data is "no_data" matter: type "10" disables option 2 and type "50"
	 * disables option 3; other types are ignored.
	 */
	final void disableUnavailableOptions() {
		for (PayData orderItem : orderItems) {
			if (orderItem.data.equals("no_data")) {
				if (orderItem.type.equals("10")) {

					radioOption2.setEnabled(false);
					radioOption2.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							getResources().getDrawable(
									2130837748), null);

				} else if (orderItem.type.equals("50")) {

					radioOption3.setEnabled(false);
					radioOption3.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							getResources().getDrawable(
									2130837748), null);

				}
			}
		}
	}

	/**
	 * The dialog is built once and reused, so msg takes effect only on the first call.
	 */
	final void showLoadingDialog(String msg) {
		if (orderPending) {
			if (loadingDialog == null) {
				loadingDialog = new CommonDialog(this,
						2131427333, 1, msg);
			}
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}
	}

	/**
	 * Channels "100" and "116" open QifuWebActivity with page 4 only; any other channel opens
	 * WebActivity with page 4 plus the book and menu ids. Both paths close this screen.
	 */
	final void openWebPage() {
		String channel = getResources().getString(2131361879);
		if (channel.equals("100") || channel.equals("116")) {
			Intent intent = new Intent(OrderActivity.this,
					QifuWebActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("pageid", 4);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(2130968590, 2130968577);

			finish();
		} else {

			Intent intent = new Intent(OrderActivity.this, WebActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("pageid", 4);
			bundle.putInt("bookid", bookId);
			bundle.putInt("menuid", menuId);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(2130968590, 2130968577);

			finish();
		}
	}

	/**
	 * "1" means checked and "2" unchecked, matching what loadVipInfo reads back.
	 */
	final void saveAutoBuySetting() {
		PrefsUtil.putString2(OrderActivity.this, "USER_CONFIG",
				autoBuyKey, autoBuyCheckBox.isChecked() ? "1" : "2");
	}

	@Override
	public void onBackPressed() {
		// Result code 10103 tells the caller the user left without ordering.
		setResult(10103);
		finish();
		overridePendingTransition(2130968576,
				2130968589);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(2130903060);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		specialEffects = AppPrefs.getInstance(this).getString2(
				"rdreadspecialeffects", "0");

		radioOption1 = (RadioButton) findViewById(R.id.order_option1);
		radioOption2 = (RadioButton) findViewById(R.id.order_option2);
		radioOption3 = (RadioButton) findViewById(R.id.order_option3);
		radioOption4 = (RadioButton) findViewById(R.id.order_option4);
		// Option 1 is preselected before any listener is bound.
		selectRadio(1);
		autoBuyCheckBox = (CheckBox) findViewById(R.id.order_info_checkbox);
		payButton = (Button) findViewById(R.id.order_button);
		priceText = (TextView) findViewById(R.id.current_price);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);

		clickArea = findViewById(R.id.click_area);
		// Called after every view is found, since it touches the checkbox.
		loadVipInfo();
		bindListeners();

		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unfinished tasks are cancelled with interruption so they stop working for a destroyed
		// screen.
		if (orderTask != null && orderTask.getStatus() != TaskStatus.FINISHED) {
			orderTask.cancel(true);
		}
		if (vipInfoTask != null
				&& vipInfoTask.getStatus() != TaskStatus.FINISHED) {
			vipInfoTask.cancel(true);
		}
	}

}
