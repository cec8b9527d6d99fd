/*
 * Lets the user reward a book with coins or buy a number of its chapters. onCreate reads the
 * bookId and bookInfo extras, wires every button to onClick and starts UserInfoTask for the
 * session user, whose reply goes to a separate RewardBalanceCallback handler. Amount buttons only
 * store rewardAmount and redraw their selection. Count buttons start BuyChaptersTask at once. The
 * submit button shows a progress dialog and then either runs BuyBookTask with the book id, amount
 * and user id or opens the login screen. Purchase results return through the handler backed by
 * RewardMessageCallback, and dialog clicks go to RewardDialogListener.
 */
package com.evrotia.bookv4.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.task.BuyBookTask;
import com.evrotia.bookv4.task.BuyChaptersTask;
import com.evrotia.bookv4.task.UserInfoTask;
import com.evrotia.bookv4.widget.CommonDialog;
import com.evrotia.bookv4.widget.DialogClickListener;

public class RewardActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds 100 until an amount button is clicked, even though initViews draws the first button as
	 * selected. The preset buttons store 88, 188, 1000, 10000 or 50000, and the custom button
	 * stores maxAmount.
	 */
	int rewardAmount = 100;

	private View backView;
	private RadioButton radioCount1, radioCount2, radioCount3,
			radioCountAll;
	private RadioButton radioFirst, radioSecond, radioThird, radioFourth,
			radioFifth, radioCustom;

	private BookInfo bookInfo;
	private BuyBookTask rewardTask;
	TextView coinText;
	CommonDialog progressDialog;
	Button submitButton;

	ReaderApplication app;
	
	/**
	 * Both start at 0, so "all" and the custom amount pass 0 until these fields are assigned.
	 */
	int maxCount = 0;
	int maxAmount = 0;
	int bookId;
	int selectedCount = 0;
	
	private String userId;
	
	private Handler handler = new Handler(new RewardMessageCallback(this));
	DialogClickListener dialogCallback = new RewardDialogListener(this);
	
	private void initViews() {
		coinText = (TextView) findViewById(R.id.coin_text);
		backView = findViewById(R.id.back);
		radioCount1 = (RadioButton) findViewById(R.id.count1);
		radioCount2 = (RadioButton) findViewById(R.id.count2);
		radioCount3 = (RadioButton) findViewById(R.id.count3);
		radioCountAll = (RadioButton) findViewById(R.id.countall);
		radioFirst = (RadioButton) findViewById(R.id.reward1);
		radioSecond = (RadioButton) findViewById(R.id.reward2);
		radioThird = (RadioButton) findViewById(R.id.reward3);
		radioFourth = (RadioButton) findViewById(R.id.reward4);
		radioFifth = (RadioButton) findViewById(R.id.reward5);
		radioCustom = (RadioButton) findViewById(R.id.custom);
		submitButton = (Button) findViewById(R.id.submit_reward);

		radioCustom.setOnClickListener(this);
		radioFifth.setOnClickListener(this);
		radioFourth.setOnClickListener(this);
		radioThird.setOnClickListener(this);
		radioSecond.setOnClickListener(this);
		radioFirst.setOnClickListener(this);
		backView.setOnClickListener(this);
		radioCount1.setOnClickListener(this);
		radioCount2.setOnClickListener(this);
		radioCount3.setOnClickListener(this);
		radioCountAll.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		
		updateAmountButtons(0);
	}

	/**
	 * Example: count 0 disables all four buttons; count 2 enables count1, count2 and "all"; any
	 * count of 3 or more enables every one.
	 */
	final void updateCountButtons(int count) {
		radioCount1.setEnabled(count >= 1);
		radioCount2.setEnabled(count >= 2);
		radioCount3.setEnabled(count >= 3);
		radioCountAll.setEnabled(count > 0);
	}
	
	private void loadUserInfo() {
		// This local userId hides the field of the same name, so the field is not set here.
		// Without a non-empty "ggid" in the session, no balance request is made.
		String userId = UserSession.getInstance().getValue("ggid");
		if (userId == null || userId.equals(""))
			return;
		
		UserInfoTask infoTask = new UserInfoTask(this, new Handler(new RewardBalanceCallback(this)),
				true);
		infoTask.execute(userId, "");
	}
	
	/**
	 * Indexes 0 to 4 map to reward1 through reward5, and 5 maps to custom. Example: sel 2 gives
	 * the third button the icon_selected drawable on its right side and checks it, while the other
	 * five get icon_unselected and are unchecked. An index outside 0 to 5 leaves all six
	 * unselected.
	 */
	final void updateAmountButtons(int sel) {
		radioFirst.setCompoundDrawablesWithIntrinsicBounds(null, null,
				sel == 0 ? this.getResources().getDrawable(R.drawable.icon_selected) :
				this.getResources().getDrawable(R.drawable.icon_unselected), null);
		radioSecond.setCompoundDrawablesWithIntrinsicBounds(null, null,
				sel == 1 ? this.getResources().getDrawable(R.drawable.icon_selected) :
				this.getResources().getDrawable(R.drawable.icon_unselected), null);
		radioThird.setCompoundDrawablesWithIntrinsicBounds(null, null,
				sel == 2 ? this.getResources().getDrawable(R.drawable.icon_selected) :
				this.getResources().getDrawable(R.drawable.icon_unselected), null);
		radioFourth.setCompoundDrawablesWithIntrinsicBounds(null, null,
				sel == 3 ? this.getResources().getDrawable(R.drawable.icon_selected) :
				this.getResources().getDrawable(R.drawable.icon_unselected), null);
		radioFifth.setCompoundDrawablesWithIntrinsicBounds(null, null,
				sel == 4 ? this.getResources().getDrawable(R.drawable.icon_selected) :
				this.getResources().getDrawable(R.drawable.icon_unselected), null);
		radioCustom.setCompoundDrawablesWithIntrinsicBounds(null, null,
				sel == 5 ? this.getResources().getDrawable(R.drawable.icon_selected) :
				this.getResources().getDrawable(R.drawable.icon_unselected), null);

		radioFirst.setChecked(sel == 0);
		radioSecond.setChecked(sel == 1);
		radioThird.setChecked(sel == 2);
		radioFourth.setChecked(sel == 3);
		radioFifth.setChecked(sel == 4);
		radioCustom.setChecked(sel == 5);		
	}
	
	/**
	 * The progress dialog is shown before any check and is kept in progressDialog, so
	 * onBackPressed can cancel it.
	 */
	private void submitReward() {
		String desc = getResources().getString(R.string.buy_progress);
		progressDialog = new CommonDialog(RewardActivity.this, R.style.GGDialog, 
				1, desc);
		progressDialog.show();
		
		// Only a nonzero bookId leads to the purchase task or the login screen. The intent extra
		// defaults to 0 when it is absent.
		if (this.bookId != 0) {
			userId = UserSession.getInstance().getValue("ggid");
			if (userId != null && !userId.equals("")) {
				this.rewardTask = new BuyBookTask(this, handler,
						this.bookId, this.rewardAmount, userId);
				rewardTask.execute();
			} else {
				// With no session, hands bookInfo and frompage "reward" to the login screen.
				Intent userLogin = new Intent(RewardActivity.this, UserLoginActivity.class);
				userLogin.putExtra("bookInfo", this.bookInfo);
				userLogin.putExtra("frompage", "reward");
				startActivity(userLogin);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}			
		}
		
		// Runs on every path, so a second tap cannot start another purchase while this one is
		// pending.
		submitButton.setEnabled(false);		
	}

	@SuppressLint("NewApi")
	private void submitRewardCount(int count) {
		// The task gets the pair [book id, count], taking the id from bookInfo rather than the
		// bookId field, so bookInfo must be non-null here.
		Integer[] array = new Integer[2];
		array[0] = bookInfo.BookId;
		array[1] = count;
		
		BuyChaptersTask buyChaptersTask = new BuyChaptersTask(this, handler);
		buyChaptersTask.execute(array);		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Cancels a still-showing purchase dialog as the screen closes.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
		finish();
		overridePendingTransition(R.anim.left_right_in, R.anim.left_right_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.count1:
			selectedCount = 1;
			submitRewardCount(selectedCount);
			break;
		case R.id.count2:
			selectedCount = 2;
			submitRewardCount(selectedCount);
			break;
		case R.id.count3:
			selectedCount = 3;
			submitRewardCount(selectedCount);
			break;
		case R.id.countall:
			// "All" records and sends maxCount, so it asks for whatever count that field currently
			// holds.
			selectedCount = maxCount;
			submitRewardCount(maxCount);
			break;
		case R.id.reward1:
			rewardAmount = 88;
			updateAmountButtons(0);
			break;
		case R.id.reward2:
			rewardAmount = 188;
			updateAmountButtons(1);
			break;
		case R.id.reward3:
			rewardAmount = 1000;
			updateAmountButtons(2);
			break;
		case R.id.reward4:
			rewardAmount = 10000;
			updateAmountButtons(3);
			break;
		case R.id.reward5:
			rewardAmount = 50000;
			updateAmountButtons(4);
			break;
		case R.id.custom:
			rewardAmount = maxAmount;
			updateAmountButtons(5);
			break;
		case R.id.submit_reward:
			submitReward();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reward);
		// -1 equals MATCH_PARENT, so the window fills the screen width while its height wraps the
		// content.
		getWindow().setLayout(-1, LinearLayout.LayoutParams.WRAP_CONTENT);

		app = (ReaderApplication)getApplication();
		bookId = this.getIntent().getIntExtra("bookId", 0);
		bookInfo = (BookInfo) this.getIntent().getSerializableExtra("bookInfo");
		initViews();
		loadUserInfo();
	}
}
