/*
 * Lets the user choose a chapter range of one book to download offline (100, 200, 500 or all
 * chapters), shows that tier's pay state, and starts or pauses a BookDownloadThread. initState
 * reads the book from the intent and any "start/count/menu" progress saved in AppPrefs under the
 * book id. Without saved progress, it asks for the data through BookShelfTask and OrderInfoTask,
 * which report to handler, backed by OfflineDownloadHandler. Running threads are kept in the
 * application's entry map, keyed by book id, so a reopened screen finds them.
 * OfflineDownloadReceiver listens for the book's "download"+id broadcast only while the screen is
 * resumed.
 */
package com.evrotia.bookv4.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.AppPrefs;
import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.model.PayData;
import com.evrotia.bookv4.task.BookDownloadThread;
import com.evrotia.bookv4.task.BookShelfTask;
import com.evrotia.bookv4.task.OrderInfoTask;

import java.util.List;

public class OfflineDnldChapterActvity extends Activity implements
		View.OnClickListener {

	RadioButton radio100, radio200, radio500, radioAll;

	/**
	 * First chapter number from the "menuid" extra, default 1; openWebPage and openLogin pass it
	 * on.
	 */
	private int menuId = 1;

	private BookDownloadThread downloadTask = null;

	/**
	 * Session value stored under "ggid"; while it is empty, the pay button opens the login screen
	 * instead of downloading.
	 */
	private String ggid = "";

	BookInfo bookInfo;

	/**
	 * Per-tier PayData. While it is null, showPayState returns at once and selectMenu falls back
	 * to payMode "2".
	 */
	List<PayData> chapters = null;

	/**
	 * Tier key, one of "100", "200", "500" or "all", matched against PayData.type.
	 */
	String selectedMenu = "100";

	/**
	 * When "1", the pay button and the description text open WebActivity instead of downloading.
	 */
	private String payFlag = "0";

	private TextView descText;

	Button payButton;

	/**
	 * Toggled by the pay button; also set in initState when a live thread for this book is found.
	 */
	boolean isDownloading = false;

	private OfflineDownloadReceiver receiver = null;

	/**
	 * Chapters already handled in a saved run, added to currentMenu to get the next download's
	 * first chapter.
	 */
	int startIndex = 0;

	TextView progressText;

	ProgressBar downloadProgress;

	int currentMenu = 1;

	String savedProgress = "";

	/**
	 * Size of the range: 100, 200 or 500 for those tiers, bookInfo.MaxMenuId for "all", or the
	 * saved count.
	 */
	int chapterCount = 100;

	ProgressBar loadingProgress;
	
	/**
	 * "1" when the selected tier's PayData.hasPay is above 0, otherwise "2"; passed as the last
	 * download argument.
	 */
	private String payMode="1";

	/**
	 * Created with the activity on the main thread, so task results handled by
	 * OfflineDownloadHandler run on the UI thread.
	 */
	private Handler handler = new Handler(new OfflineDownloadHandler(this));

	/**
	 * Requires the "bookInfo" extra, because bookInfo is dereferenced below without a check. The
	 * views must be found before selectMenu, which draws on the radios and the progress bar.
	 */
	private void initState() {
		ggid = UserSession.getInstance().getString("ggid");

		Bundle bunble = getIntent().getExtras();
		if (bunble != null) {

			bookInfo = (BookInfo) bunble.getSerializable("bookInfo");

			menuId = bunble.getInt("menuid", 1);

			currentMenu = menuId;
		}

		progressText = (TextView) findViewById(R.id.off_dnld_txt_progress);
		descText = (TextView) findViewById(R.id.off_dnld_txt_desc);
		payButton = (Button) findViewById(R.id.off_dnld_btn_pay);

		loadingProgress = (ProgressBar) findViewById(R.id.off_dnld_prg);
		downloadProgress = (ProgressBar) findViewById(R.id.off_dnld_download_progress);

		closeView = findViewById(R.id.off_dnld_img_close);
		radio100 = (RadioButton) findViewById(R.id.off_dnld_radio_100);
		radio200 = (RadioButton) findViewById(R.id.off_dnld_radio_200);
		radio500 = (RadioButton) findViewById(R.id.off_dnld_radio_500);
		radioAll = (RadioButton) findViewById(R.id.off_dnld_radio_all);

		closeView.setOnClickListener(this);
		radio100.setOnClickListener(this);
		radio200.setOnClickListener(this);
		radio500.setOnClickListener(this);
		radioAll.setOnClickListener(this);
		payButton.setOnClickListener(this);
		descText.setOnClickListener(this);

		loadingProgress.setVisibility(View.VISIBLE);
		payButton.setEnabled(false);
		
		// Defaults to the "all" tier. chapters is still null here, so payMode starts as "2" and
		// chapterCount becomes bookInfo.MaxMenuId until saved progress overrides it.
		selectMenu(4);
		
		savedProgress = AppPrefs.getInstance(this).getString2(
				bookInfo.BookId + "", "");

		System.out.println(StringUtils.isEmpty(savedProgress)
				+ "---------pauseString");

		// Saved progress means a paused or running download. The tiers are locked, the bar is
		// restored from the stored values, payMode is forced to "2" and no server lookup is made.
		if (!StringUtils.isEmpty(savedProgress)) {
			payMode = "2";
			// saved as "start/count/menu"
			String[] elements = savedProgress.split("/");

			// "30/200/1" gives startIndex 30, chapterCount 200, and menuId and currentMenu 1. A
			// string without three numeric parts throws here.
			startIndex = Integer.valueOf(elements[0]);

			menuId = Integer.valueOf(elements[2]);

			currentMenu = Integer.valueOf(elements[2]);

			chapterCount = Integer.valueOf(elements[1]);

			radio100.setEnabled(false);
			radio200.setEnabled(false);
			radio500.setEnabled(false);
			radioAll.setEnabled(false);

			radio100
					.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							getResources().getDrawable(
									R.drawable.radio_off_unable), null);

			radio200
					.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							getResources().getDrawable(
									R.drawable.radio_off_unable), null);
			radio500
					.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							getResources().getDrawable(
									R.drawable.radio_off_unable), null);

			radioAll
					.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							getResources().getDrawable(
									R.drawable.radio_off_unable), null);

			// With the values above, the text reads "30/200" and the bar is filled to 30 of 200.
			progressText.setText(startIndex + "/" + chapterCount);

			downloadProgress.setMax(chapterCount);
			downloadProgress.setProgress(startIndex);

			payButton.setEnabled(true);
			loadingProgress.setVisibility(View.GONE);

		} else {
			loadDownloadInfo();
		}

		// A thread for this book that is not cancelled means a download is still running, so the
		// button takes the in-progress look and the next press pauses it.
		downloadTask = (BookDownloadThread) ReaderApplication.getInstance()
				.getEntryMap().get(bookInfo.BookId);

		if (downloadTask != null && !downloadTask.isCancelled()) {
			isDownloading = true;

			payButton
					.setText(getResources().getString(R.string.dwnl_entry_btn));
			payButton.setTextColor(getResources().getColor(
					R.color.dwnl_entry_btn_txt));
			payButton.setBackgroundColor(getResources().getColor(
					R.color.daily_sign_bg_color));
			payButton
					.setCompoundDrawablesWithIntrinsicBounds(getResources()
							.getDrawable(R.drawable.off_dnlding_icon), null,
							null, null);

			payButton.setEnabled(true);
		}
	}

	/**
	 * Disables the tiers above the given number: 150 disables 200 and 500, 300 disables only 500,
	 * and values below 100 or from 500 up change nothing.
	 */
	private void updateRadioState(int paramInt) {
		if (paramInt >= 100 && paramInt < 200) {
			radio200.setEnabled(false);
			radio500.setEnabled(false);

			radio200
					.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							getResources().getDrawable(
									R.drawable.radio_off_unable), null);
			radio500
					.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							getResources().getDrawable(
									R.drawable.radio_off_unable), null);
		} else if (paramInt >= 200 && paramInt < 500) {
			radio500.setEnabled(false);
			radio500
					.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							getResources().getDrawable(
									R.drawable.radio_off_unable), null);
		}
	}

	/**
	 * Shows the data text of the first PayData whose type matches, or an empty text if none
	 * matches. payFlag changes only when that entry's no_money is non-empty; otherwise it keeps
	 * its earlier value. The button is then styled as unlock or start from payFlag.
	 */
	void showPayState(String paramString) {
		if (chapters == null) {
			return;
		}

		String str = "";

		for (PayData payData : chapters) {
			if (payData.type.equals(paramString)) {
				str = payData.data;
				if (!StringUtils.isEmpty(payData.no_money)) {
					this.payFlag = payData.no_money;

				}
				break;
			}
		}

		this.descText.setText(str);

		if (payFlag.equals("1")) {
			payButton.setText(getResources().getString(R.string.open_ulock));
			payButton.setTextColor(getResources().getColor(
					R.color.dwnl_entry_btn_txt_unlock));
			payButton.setBackgroundColor(getResources().getColor(
					R.color.off_dwnload_red));
			payButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					null);
		} else {
			payButton.setTextColor(getResources().getColor(
					R.color.dwnl_entry_btn_txt_unlock));
			payButton.setBackgroundColor(getResources().getColor(
					R.color.off_dwnload_red));
			payButton.setText(getResources().getString(
					R.string.start_offline_download));
			payButton.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.arrow_white_right),
					null, null, null);
		}
	}

	/**
	 * Each tier whose data is "no_data" is disabled, and the description moves on to the next
	 * larger tier: 100 to 200, 200 to 500, 500 to all. Entries are checked in list order, so the
	 * last match decides the text shown. "all" is never disabled here, and chapters must be
	 * non-null.
	 */
	final void refreshChapterStates() {
		for (PayData data : chapters) {
			if (data.data.equals("no_data")) {
				if (data.type.equals("100")) {
					showPayState("200");
					radio100.setEnabled(false);

					radio100
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									null,
									getResources().getDrawable(
											R.drawable.radio_off_unable), null);

				} else if (data.type.equals("200")) {
					showPayState("500");
					radio200.setEnabled(false);

					radio200
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									null,
									getResources().getDrawable(
											R.drawable.radio_off_unable), null);
				}

				else if (data.type.equals("500")) {
					showPayState("all");

					radio500.setEnabled(false);

					radio500
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									null,
									getResources().getDrawable(
											R.drawable.radio_off_unable), null);
				}
			}
		}
	}

	/**
	 * index 1 to 4 stands for 100, 200, 500 and all. Only enabled radios are redrawn, so disabled
	 * ones keep their grey drawable, while "all" is always redrawn. chapters.get(index-1) expects
	 * one entry per tier in that order.
	 */
	final void selectMenu(int index) {

		if (radio100.isEnabled())
			radio100.setCompoundDrawablesWithIntrinsicBounds(
					null,
					null,
					index == 1 ? getResources().getDrawable(
							R.drawable.radio_on) : getResources().getDrawable(
							R.drawable.radio_off), null);
		if (radio200.isEnabled())
			radio200.setCompoundDrawablesWithIntrinsicBounds(
					null,
					null,
					index == 2 ? getResources().getDrawable(
							R.drawable.radio_on) : getResources().getDrawable(
							R.drawable.radio_off), null);
		if (radio500.isEnabled())
			radio500.setCompoundDrawablesWithIntrinsicBounds(
					null,
					null,
					index == 3 ? getResources().getDrawable(
							R.drawable.radio_on) : getResources().getDrawable(
							R.drawable.radio_off), null);

		radioAll.setCompoundDrawablesWithIntrinsicBounds(
				null,
				null,
				index == 4 ? getResources().getDrawable(R.drawable.radio_on)
						: getResources().getDrawable(R.drawable.radio_off),
				null);

		radio100.setChecked(index == 1);
		radio200.setChecked(index == 2);
		radio500.setChecked(index == 3);
		radioAll.setChecked(index == 4);

		if (index == 1) {
			selectedMenu = "100";
			downloadProgress.setMax(100);
		} else if (index == 2) {
			selectedMenu = "200";
			downloadProgress.setMax(200);
		} else if (index == 3) {
			selectedMenu = "500";
			downloadProgress.setMax(500);
		} else if (index == 4) {
			selectedMenu = "all";
			downloadProgress.setMax(bookInfo.MaxMenuId);
		}
		
		if(chapters != null && chapters.get(index-1).hasPay > 0){
			this.payMode = "1";
		}else{
			this.payMode = "2";
		}
		
		// Keeps chapterCount in step with the tier just chosen.
		updateChapterCount();
	}

	/**
	 * Both tasks report on handler. The down_info request names the chapter before the next one to
	 * fetch: with no saved progress startIndex is 0, so menuid 5 sends "4".
	 */
	private void loadDownloadInfo() {
		BookShelfTask task = new BookShelfTask(this, bookInfo.BookId, handler);
		task.execute(new Boolean[] { false });

		String[] params = new String[] { "down_info", String.valueOf(ggid),
				String.valueOf(bookInfo.BookId),
				String.valueOf(startIndex + currentMenu - 1), "1" };

		OrderInfoTask orderTask = new OrderInfoTask(this, handler, bookInfo);
		orderTask.execute(params);
	}

	/**
	 * The range runs from startIndex + currentMenu to currentMenu + chapterCount. With currentMenu
	 * 1, chapterCount 100 and startIndex 30, that is 31 to 101. Nothing starts when the first
	 * chapter is past the end. The thread goes into the entry map so a reopened screen can find
	 * it.
	 */
	private void startDownload() {
		int downloadMenu = startIndex + currentMenu;

		int toMenu = currentMenu + this.chapterCount;

		if (downloadMenu <= toMenu) {
			String[] downloads = new String[] { String.valueOf(downloadMenu),
					String.valueOf(toMenu), ggid,
					String.valueOf(bookInfo.BookId),
					String.valueOf(selectedMenu), bookInfo.BookName, this.payMode
					};
			downloadTask = new BookDownloadThread(this, handler, downloads);
			downloadTask.setBook(bookInfo);
			downloadTask.start();
			ReaderApplication.getInstance().getEntryMap()
					.put(bookInfo.BookId, downloadTask);
		}
	}

	/**
	 * Called when the book info arrives: the "all" tier then spans its maxMenuId chapters.
	 */
	final void getChapters(int maxMenuId) {
		if (selectedMenu.equals("all")) {
			chapterCount = maxMenuId;
			downloadProgress.setMax(maxMenuId);
		}
	}

	/**
	 * For "all", MaxMenuId from bookInfo is used; getChapters may replace it later.
	 */
	private void updateChapterCount() {
		if (selectedMenu.equals("100"))
			chapterCount = 100;
		else if (selectedMenu.equals("200"))
			chapterCount = 200;
		else if (selectedMenu.equals("500"))
			chapterCount = 500;
		else if (selectedMenu.equals("all"))
			chapterCount = bookInfo.MaxMenuId;
	}

	private View closeView;

	/**
	 * Passes "pageid" 4 with the book and chapter, then closes this screen.
	 */
	private void openWebPage() {
		 Intent intent = new Intent(this, WebActivity.class);
		 Bundle bunble = new Bundle();
		 bunble.putInt("pageid", 4);
		 bunble.putInt("bookid", bookInfo.BookId);
		 bunble.putInt("menuid", menuId);
		 intent.putExtras(bunble);
		 startActivity(intent);
		 
		 overridePendingTransition(R.anim.in_from_right, R.anim.in_from_left);
		 
		 finish();
	}

	

	/**
	 * Hands the book, chapter and "frompage" value "offlinedown" to the login screen and closes
	 * this one.
	 */
	private void openLogin() {
		Intent loginIntent = new Intent(this, UserLoginActivity.class);
		loginIntent.putExtra("bookInfo", bookInfo);
		loginIntent.putExtra("frompage", "offlinedown");
		loginIntent.putExtra("bookid", bookInfo.BookId);
		loginIntent.putExtra("menuid", menuId);
		startActivity(loginIntent);
		finish();
		
		overridePendingTransition(R.anim.in_from_right, R.anim.in_from_left);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();

		overridePendingTransition(R.anim.out_to_left, R.anim.out_to_right);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.off_dnld_radio_100:
			selectMenu(1);
			showPayState(selectedMenu);
			break;
		case R.id.off_dnld_radio_200:
			selectMenu(2);
			showPayState(selectedMenu);
			break;
		case R.id.off_dnld_radio_500:
			selectMenu(3);
			showPayState(selectedMenu);
			break;
		case R.id.off_dnld_radio_all:
			selectMenu(4);
			showPayState(selectedMenu);
			break;
		case R.id.off_dnld_img_close:
			onBackPressed();
			break;
		case R.id.off_dnld_txt_desc:
			// The description text works as an unlock link only while payFlag is "1".
			if (payFlag.equals("1")) {
				openWebPage();
			}
			break;
		case R.id.off_dnld_btn_pay:

			// Checks run in this order: no session opens login, a locked tier opens the web page,
			// a running download is paused, and otherwise a download starts.
			if (StringUtils.isEmpty(ggid)) {
				openLogin();
			} else {
				if (payFlag.equals("1")) {
					openWebPage();
				} else {
					if (isDownloading) {
						payButton
								.setText(getResources().getString(
										R.string.start_offline_download));
						payButton.setTextColor(getResources().getColor(
								R.color.dwnl_entry_btn_txt_unlock));
						payButton.setBackgroundColor(getResources().getColor(
								R.color.off_dwnload_red));
						payButton
								.setCompoundDrawablesWithIntrinsicBounds(
										getResources().getDrawable(
												R.drawable.arrow_white_right),
										null, null, null);

						// Pausing only flags the thread as cancelled. Saving "start/count/menu"
						// makes a reopened screen take the saved-progress branch in initState.
						isDownloading = false;
						if (downloadTask != null) {
							downloadTask.setCancelled(true);
						}

						AppPrefs.getInstance(this).saveString(
								bookInfo.BookId + "",
								startIndex + "/" + chapterCount + "/"
										+ currentMenu);
					} else {
						isDownloading = true;
						startDownload();
						// Saved at the start as well, so the screen opened again while this
						// download runs finds its range before any progress arrives.
						AppPrefs.getInstance(this).saveString(bookInfo.BookId + "",
								startIndex + "/" + chapterCount + "/" + currentMenu);

						// The tiers stay locked while running, so the range cannot change
						// mid-download.
						radio100.setEnabled(false);
						radio200.setEnabled(false);
						radio500.setEnabled(false);
						radioAll.setEnabled(false);

						payButton.setText(getResources().getString(
								R.string.dwnl_entry_btn));
						payButton
								.setTextColor(getResources().getColor(
										R.color.dwnl_entry_btn_txt));
						payButton.setBackgroundColor(getResources().getColor(
								R.color.daily_sign_bg_color));
						payButton
								.setCompoundDrawablesWithIntrinsicBounds(
										getResources().getDrawable(
												R.drawable.off_dnlding_icon),
										null, null, null);
					}
				}
			}

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offline_download_details);

		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		initState();

		// Registered only in onResume for the action "download"+BookId, for example "download42",
		// and unregistered in onPause.
		receiver = new OfflineDownloadReceiver(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the register in onResume; the activity is paused before it is destroyed, so
		// each registration is undone.
		unregisterReceiver(receiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("download" + bookInfo.BookId);
		registerReceiver(receiver, localIntentFilter);
	}
}
