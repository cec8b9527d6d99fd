/*
 * Runs the screen shown after the last page of a book, where the reader can tip the book, send a
 * small count of rewards, or open one of up to three recommended books. onCreate reads the bookid
 * and bookInfo extras and measures the screen width. It then sizes the recommendation views, wires
 * every button to onClick, starts the user-info request and starts the recommendation request. Tip
 * and recommendation tasks report back through the shared handler, and user info through its own
 * Handler. recommendation, maxAmount and maxReward are package-visible and only read in this
 * class, so the views and cases that use them depend on their being filled first.
 */
package com.evrotia.bookv4.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.bitmap.ImageLoader;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.model.BookRecommendations;
import com.evrotia.bookv4.model.ReadRecord;
import com.evrotia.bookv4.task.BuyBookTask;
import com.evrotia.bookv4.task.BuyChaptersTask;
import com.evrotia.bookv4.task.GuessLikeTask;
import com.evrotia.bookv4.task.ReadHistoryTask;
import com.evrotia.bookv4.task.UserInfoTask;
import com.evrotia.bookv4.widget.CommonDialog;
import com.evrotia.bookv4.widget.DialogClickListener;

import java.util.List;

/**
 * 打赏
 */
public class ReadLastActivity extends BaseActivity implements View.OnClickListener {
	// 打赏
	int rewardAmount = 100;
	/**
	 * Amount used when the "all" option (reward_amount_0) is chosen; this class never assigns it,
	 * so it stays 0 unless code in the package sets it.
	 */
	int maxAmount = 0;
	/**
	 * Count of the last reward button tapped; onClick writes it just before sending.
	 */
	int selectedReward = 0;
	/**
	 * Count sent by the max reward button; also the limit that updateRewardButtons expects.
	 */
	int maxReward = 0;
	ProgressBar loadingBar;
	TextView rewardCountText;
	private RadioButton rewardButton1;
	private RadioButton rewardButton2;
	private RadioButton rewardButton3;
	private RadioButton rewardButtonMax;
	private RadioButton amount100Button;
	private RadioButton amount500Button;
	private RadioButton amount1000Button;
	private RadioButton amount10000Button;
	private RadioButton amount50000Button;
	private RadioButton amountAllButton;
	Button rewardSubmitButton;

	// 猜你喜欢
	private ImageView likeCover1;
	private ImageView likeCover2;
	private ImageView likeCover3;
	private TextView likeTitle1;
	private TextView likeTitle2;
	private TextView likeTitle3;
	private int screenWidth;
	private GuessLikeTask likeLoadTask;
	/**
	 * Stays null until something in the package assigns it; updateLikeViews does nothing while it
	 * is null, and the cover click listeners are only attached there, so onClick never reads it
	 * for a cover before it is set.
	 */
	BookRecommendations recommendation;

	/**
	 * 初始化猜你喜欢模块
	 */
	private void initLikeViews() {

		// Each cover is a quarter of the screen wide, with a 3:4 shape; for a width of 1080 the
		// cover is 270 wide and 270/3*4 = 360 high.
		int temp = screenWidth / 4;
		int likeWidth = temp;
		// The division by 3 is integer division done before the multiply, so the height is always
		// a multiple of 4; for a width of 1000, 250/3 = 83 and the height is 332, not 333.
		int likeHeight = (int) (temp / 3) * 4;

		likeCover1 = (ImageView) this.findViewById(R.id.like_book_cover1);
		likeCover2 = (ImageView) this.findViewById(R.id.like_book_cover2);
		likeCover3 = (ImageView) this.findViewById(R.id.like_book_cover3);
		// A single params object is shared by all three covers, so changing it later resizes all
		// of them together.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				likeWidth, likeHeight);
		likeCover1.setLayoutParams(layoutParams);
		likeCover2.setLayoutParams(layoutParams);
		likeCover3.setLayoutParams(layoutParams);

		likeTitle1 = (TextView) this.findViewById(R.id.like_book_title1);
		likeTitle2 = (TextView) this.findViewById(R.id.like_book_title2);
		likeTitle3 = (TextView) this.findViewById(R.id.like_book_title3);
		// The titles get the same width as the covers so that each title wraps under its own
		// cover.
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
				likeWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

		likeTitle1.setLayoutParams(layoutParams2);
		likeTitle2.setLayoutParams(layoutParams2);
		likeTitle3.setLayoutParams(layoutParams2);
	}

	/**
	 * 点击某个打赏金额按钮
	 */
	private void updateAmountButtons(int which) {
		// Slot "which" (0..5 maps to 100, 500, 1000, 10000, 50000, all) gets the selected drawable
		// on its right side and the rest get the selector; a value outside 0..5 marks none.
		amount100Button.setCompoundDrawablesWithIntrinsicBounds(
				null,
				null,
				which == 0 ? getResources().getDrawable(
						R.drawable.ic_selected_mulu) : getResources()
						.getDrawable(R.drawable.ic_select_selector), null);
		amount500Button
				.setCompoundDrawablesWithIntrinsicBounds(
						null,
						null,
						which == 1 ? getResources().getDrawable(
								R.drawable.ic_selected_mulu) : getResources()
								.getDrawable(R.drawable.ic_select_selector),
						null);
		amount1000Button.setCompoundDrawablesWithIntrinsicBounds(
				null,
				null,
				which == 2 ? getResources().getDrawable(
						R.drawable.ic_selected_mulu) : getResources()
						.getDrawable(R.drawable.ic_select_selector), null);
		amount10000Button.setCompoundDrawablesWithIntrinsicBounds(
				null,
				null,
				which == 3 ? getResources().getDrawable(
						R.drawable.ic_selected_mulu) : getResources()
						.getDrawable(R.drawable.ic_select_selector), null);
		amount50000Button.setCompoundDrawablesWithIntrinsicBounds(
				null,
				null,
				which == 4 ? getResources().getDrawable(
						R.drawable.ic_selected_mulu) : getResources()
						.getDrawable(R.drawable.ic_select_selector), null);
		amountAllButton.setCompoundDrawablesWithIntrinsicBounds(
				null,
				null,
				which == 5 ? getResources().getDrawable(
						R.drawable.ic_selected_mulu) : getResources()
						.getDrawable(R.drawable.ic_select_selector), null);
		// The checked state is set for all six buttons so that exactly one stays checked, since
		// they are set one by one here.
		amount100Button.setChecked(which == 0);
		amount500Button.setChecked(which == 1);
		amount1000Button.setChecked(which == 2);
		amount10000Button.setChecked(which == 3);
		amount50000Button.setChecked(which == 4);
		amountAllButton.setChecked(which == 5);

	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		// 打赏
		rewardCountText = (TextView) this.findViewById(R.id.reward_count);
		rewardButton1 = (RadioButton) this.findViewById(R.id.reward_button1);
		rewardButton2 = (RadioButton) this.findViewById(R.id.reward_button2);
		rewardButton3 = (RadioButton) this.findViewById(R.id.reward_button3);
		rewardButtonMax = (RadioButton) this
				.findViewById(R.id.reward_button_max);
		amount100Button = (RadioButton) this
				.findViewById(R.id.reward_amount_100);
		amount500Button = (RadioButton) this
				.findViewById(R.id.reward_amount_500);
		amount1000Button = (RadioButton) this
				.findViewById(R.id.reward_amount_1000);
		amount10000Button = (RadioButton) this
				.findViewById(R.id.reward_amount_10000);
		amount50000Button = (RadioButton) this
				.findViewById(R.id.reward_amount_50000);
		amountAllButton = (RadioButton) this.findViewById(R.id.reward_amount_0);
		rewardSubmitButton = (Button) this.findViewById(R.id.reward_submit);
		amountAllButton.setOnClickListener(this);
		amount50000Button.setOnClickListener(this);
		amount10000Button.setOnClickListener(this);
		amount1000Button.setOnClickListener(this);
		amount500Button.setOnClickListener(this);
		amount100Button.setOnClickListener(this);
		rewardButton1.setOnClickListener(this);
		rewardButton2.setOnClickListener(this);
		rewardButton3.setOnClickListener(this);
		rewardButtonMax.setOnClickListener(this);
		// 查看购书架
		shelfButton = (Button) findViewById(R.id.to_shelf);
		backImage = (ImageView) findViewById(R.id.read_last_back_btn);
		loadingBar = (ProgressBar) this.findViewById(R.id.read_book_loading);
		shelfButton.setOnClickListener(this);
		amount10000Button.setOnClickListener(this);
		amount1000Button.setOnClickListener(this);
		amount500Button.setOnClickListener(this);
		amount100Button.setOnClickListener(this);
		rewardSubmitButton.setOnClickListener(this);
		backImage.setOnClickListener(this);
		// Starts the asynchronous balance lookup; it does nothing when no ggid is stored.
		loadUserInfo();
		// Marks 100 as selected to match the initial rewardAmount of 100.
		updateAmountButtons(0);
	}

	/**
	 * 计算打赏按钮是否可用
	 */
	final void updateRewardButtons(final int maxReward) {
		// Button n is enabled only when maxReward is at least n; for maxReward 2, buttons 1 and 2
		// and the max button are enabled and button 3 is disabled.
		rewardButton1.setEnabled(maxReward >= 1);
		rewardButton2.setEnabled(maxReward >= 2);
		rewardButton3.setEnabled(maxReward >= 3);
		rewardButtonMax.setEnabled(maxReward > 0);
	}

	/**
	 * 载入猜你喜欢
	 */
	private void loadLikeBooks() {
		// The loading bar comes from initViews, so this must run after it.
		loadingBar.setVisibility(View.VISIBLE);
		likeLoadTask = new GuessLikeTask(this, handler);
		List<ReadRecord> rds = new ReadHistoryTask().loadAllRecords();
		likeLoadTask = new GuessLikeTask(this, handler);
		String latestId;
		// The first element of loadAllRecords is sent as the latest book; with no history the id
		// "0" is sent instead.
		if (rds != null && !rds.isEmpty()) {
			ReadRecord rd = rds.get(0);
			latestId = String.valueOf(rd.book_id);
		} else {
			latestId = "0";
		}
		// Sends two strings, in order: the stored ggid and the chosen book id.
		likeLoadTask.execute(new String[] {
				UserSession.getInstance().getString("ggid"), latestId });
	}

	@SuppressLint("NewApi")
	private void sendReward(final int rewardNumber) {
		// The book id here comes from bookInfo.BookId, whereas startReward uses the bookid intent
		// extra.
		Integer[] params = new Integer[] { bookInfo.BookId, rewardNumber };
		new BuyChaptersTask(this, handler).execute(params);
	}

	// 获取用户资产信息
	private void loadUserInfo() {
		String gid = UserSession.getInstance().getString("ggid");
		// The lookup is skipped for a null or empty ggid; its result goes to
		// ReadLastBalanceCallback on a separate Handler, not the shared one.
		if (gid != null && !gid.equals("")) {
			new UserInfoTask(this, new Handler(
					new ReadLastBalanceCallback(this)), false)
					.execute(new String[] { gid });
		}
	}

	/**
	 * 更新猜你喜欢板块
	 */
	final void updateLikeViews() {
		// Acts only for a non-null recommendation with isNew == 0 and a non-empty list; otherwise
		// the views keep their current state.
		if (recommendation != null && recommendation.isNew == 0
				&& recommendation.like != null
				&& !recommendation.like.isEmpty()) {

			if (recommendation.like != null && !recommendation.like.isEmpty()) {
				// Slot i is shown when the list has more than i items, else its cover is hidden;
				// with two items covers 1 and 2 show and cover 3 is gone (its title text is left
				// as it was).
				if (recommendation.like.size() > 0) {
					likeCover1.setVisibility(View.VISIBLE);
					imageLoader.displayImage(likeCover1,
							recommendation.like.get(0).Webface);
					likeTitle1.setText(recommendation.like.get(0).BookName);
					likeCover1.setOnClickListener(this);
				} else {
					likeCover1.setVisibility(View.GONE);
				}
				if (recommendation.like.size() > 1) {
					likeCover2.setVisibility(View.VISIBLE);
					imageLoader.displayImage(likeCover2,
							recommendation.like.get(1).Webface);
					likeCover2.setOnClickListener(this);
					likeTitle2.setText(recommendation.like.get(1).BookName);
				} else {
					likeCover2.setVisibility(View.GONE);
				}
				if (recommendation.like.size() > 2) {
					likeCover3.setVisibility(View.VISIBLE);
					imageLoader.displayImage(likeCover3,
							recommendation.like.get(2).Webface);
					likeCover3.setOnClickListener(this);
					likeTitle3.setText(recommendation.like.get(2).BookName);
				} else {
					likeCover3.setVisibility(View.GONE);
				}
			}
		}
	}

	// 提交打赏
	private void startReward() {
		String reward = getResources().getString(R.string.article_reward_tips);
		// The progress dialog is shown before any check, and the task or the login screen follows.
		progressDialog = new CommonDialog(this, R.style.dialog, 1, reward);
		progressDialog.show();
		// Goes on only for a nonzero bookid; the intent extra defaults to 0.
		if (bookId != 0) {
			// 获取ggid
			userGgid = UserSession.getInstance().getString("ggid");
			// Without a stored ggid the user is sent to login, with bookInfo and frompage "reward"
			// so that the login screen knows where the user came from.
			if (userGgid != null && !userGgid.equals("")) {
				// 调用打赏接口
				rewardTask=new BuyBookTask(this, handler, bookId, rewardAmount,
						userGgid);
				rewardTask.execute();
			} else {
				Intent loginIntent = new Intent(this, UserLoginActivity.class);
				loginIntent.putExtra("bookInfo", bookInfo);
				loginIntent.putExtra("frompage", "reward");
				startActivity(loginIntent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Cancels a showing tip dialog, then returns to MainActivity and closes this screen with
		// its own exit animation.
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.cancel();
		}
		
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.main_in, R.anim.out_to_right);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// 跳转至详情
		case R.id.like_book_cover3:
			// Each cover passes its recommended BookInfo, or null when that slot is missing, plus
			// a readLast marker to BookDetailActivity, and closes this screen.
			BookInfo bd2 = null;
			if (recommendation.like.size() > 2) {
				if (recommendation.like.get(2) != null) {
					bd2 = recommendation.like.get(2);
				}
			}
			intent.putExtra("bookInfo", bd2);
			intent.setClass(this, BookDetailActivity.class);
			intent.putExtra("readLast", "readLast");
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		case R.id.like_book_cover2:
			BookInfo bd1 = null;
			if (recommendation.like.size() > 1) {
				if (recommendation.like.get(1) != null) {
					bd1 = recommendation.like.get(1);
				}
			}
			intent.putExtra("bookInfo", bd1);
			intent.setClass(this, BookDetailActivity.class);
			intent.putExtra("readLast", "readLast");
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		case R.id.like_book_cover1:
			BookInfo bd = null;
			if (recommendation.like.size() > 0) {
				if (recommendation.like.get(0) != null) {
					bd = recommendation.like.get(0);
				}
			}
			intent.putExtra("bookInfo", bd);
			intent.setClass(this, BookDetailActivity.class);
			intent.putExtra("readLast", "readLast");
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		case R.id.read_last_back_btn:
			onBackPressed();
			break;
		// 查看购书架
		case R.id.to_shelf:
			// Opens MainActivity with openright set; this screen is not finished here, unlike the
			// cover cases.
			intent.setClass(this, MainActivity.class);
			intent.putExtra("openright", true);
			startActivity(intent);
			break;
		// 阅读最后一页打赏
		case R.id.reward_button1:
			// The reward buttons send at once with a fixed count of 1, 2 or 3, or with maxReward,
			// with no confirmation dialog.
			selectedReward = 1;
			sendReward(1);
			break;
		case R.id.reward_button2:
			selectedReward = 2;
			sendReward(2);
			break;
		case R.id.reward_button3:
			selectedReward = 3;
			sendReward(3);
			break;
		case R.id.reward_button_max:
			selectedReward = maxReward;
			sendReward(maxReward);
			break;
		case R.id.reward_amount_100:
			// The amount options only change rewardAmount and the radio marks; nothing is sent
			// until submit.
			rewardAmount = 100;
			updateAmountButtons(0);
			break;
		case R.id.reward_amount_500:
			rewardAmount = 500;
			updateAmountButtons(1);
			break;
		case R.id.reward_amount_1000:
			rewardAmount = 1000;
			updateAmountButtons(2);
			break;
		case R.id.reward_amount_10000:
			rewardAmount = 10000;
			updateAmountButtons(3);
			break;
		case R.id.reward_amount_50000:
			rewardAmount = 50000;
			updateAmountButtons(4);
			break;
		case R.id.reward_amount_0:
			rewardAmount = maxAmount;
			updateAmountButtons(5);
			break;
		case R.id.reward_submit:
			startReward();
			break;
		}
	}

	/**
	 * A field initializer runs when the object is built, before onCreate, so the tasks started in
	 * onCreate already get this handler.
	 */
	private Handler handler = new Handler(new ReadLastMessageCallback(this));
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.read_last_activity);
		// Covers show icon_default_bg while loading and bookcover_default when loading fails.
		imageLoader = ImageLoader.getInstance(this);
		imageLoader.setLoadingImage(R.drawable.icon_default_bg);
		imageLoader.setLoadFailedImage(R.drawable.bookcover_default);
		app = (ReaderApplication) this.getApplication();
		bookId = getIntent().getIntExtra("bookid", 0);
		bookInfo = (BookInfo) getIntent().getSerializableExtra("bookInfo");
		DisplayMetrics dm2 = getResources().getDisplayMetrics();
		// The width must be known before initLikeViews sizes the covers, and initViews must run
		// before loadLikeBooks uses loadingBar.
		screenWidth = dm2.widthPixels;
		initLikeViews();
		initViews();
		loadLikeBooks();
	}

	int bookId;
	private Button shelfButton;
	private ImageView backImage;
	private String userGgid;
	ReaderApplication app;
	private BuyBookTask rewardTask;
	private ImageLoader imageLoader;
	CommonDialog progressDialog ;
	/**
	 * Passes this activity to ReadLastDialogListener; this class does not read the field.
	 */
	DialogClickListener dialogListener = new ReadLastDialogListener(this);
	private BookInfo bookInfo;
}
