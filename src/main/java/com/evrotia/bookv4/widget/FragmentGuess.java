/*
 * Builds the "guess you like" page: a list whose header shows two three-slot strips of books
 * (collected and recently read) and whose rows are label books, loaded page by page as the user
 * scrolls. showData starts two background requests on its first call: a ReadHistoryTask with a
 * GuessMessageHandler, and a thread running GuessRequestTask. refreshGuessUI fills the header
 * strips from guessInfo, and refreshLabelUICommon merges a page of label books into labelBookList
 * before redrawing. refreshFlag is shared by these refresh methods, and setUserVisibleHint turns
 * it off while the page is hidden, so results that arrive then leave the views untouched. Taps on
 * strip slots or rows open BookDetailActivity with request code 32021.
 */
package com.evrotia.bookv4.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.adapter.LabelBookAdapter;
import com.evrotia.bookv4.bitmap.ImageLoader;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.AppLog;
import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.model.BookRecommendations;
import com.evrotia.bookv4.task.BoutiqueLabelLoader;
import com.evrotia.bookv4.task.GuessLikeLoader;
import com.evrotia.bookv4.task.ReadHistoryTask;
import com.evrotia.bookv4.ui.BookDetailActivity;
import com.evrotia.bookv4.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: FragmentGuess.java
 * @Package com.evrotia.bookv4.widget
 * @Description: 猜你喜欢
 */
public class FragmentGuess extends BaseFragment implements
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private static final String TAG = FragmentGuess.class.getSimpleName();

	private ImageLoader imageFetcher;
	private View tipsV; // 提示视图
	private ListView listView;
	private LabelBookAdapter labelBookAdapter;

	// 整个页面是否刷新
	private boolean refreshFlag = true;

	/**
	 * Stays true until the page is first shown; until then, setUserVisibleHint changes neither
	 * refreshFlag nor the running history task.
	 */
	private boolean firstIn = true;

	/************* 变量 *********************/
	List<BookInfo> labelBookList;
	/**
	 * Source for the two header strips; null makes refreshGuessUI hide both strips and counts as
	 * "no data" in hasNoData.
	 */
	BookRecommendations guessInfo;
	Activity activity;
	/**
	 * 猜你喜欢帮助类
	 */
	GuessLikeLoader guessUtil;
	UserSession cacheUtils;

	// ----------------------------标签刷新

	private ReaderApplication readerApplication;
	BoutiqueLabelLoader userLabelBookUtil;
	/**
	 * One-based page number for label books; onScroll pre-increments it, so the first scroll load
	 * asks for page 2.
	 */
	int pageNow = 1;
	int PAGE_SIZE = 15;
	boolean refresh = false;

	/** 当前标签书籍总数 **/
	private int currentTotal;
	/** 查看更多 **/
	private View footView;
	/**
	 * Stored together with refresh by requestLabelBook before the label request thread starts.
	 */
	boolean back;
	/**
	 * Passed as the style id to every page request made from onScroll.
	 */
	String style_id;
	/**
	 * Set before a page request starts and cleared in refreshLabelUICommon, so onScroll starts at
	 * most one page request at a time.
	 */
	private boolean loading;
	/**
	 * Set by every scroll-state change and cleared after each load, so each scroll gesture can
	 * start at most one page load.
	 */
	private boolean stateChanged;
	private View labelView_title; // 标签区域标题
	private ImageView collectLabelicon; // 最近收藏顶部的图标
	private ImageView recordLabelicon; // 最近阅读顶部的图标
	private ImageView settinglabelBt; // 设置标签

	/********************** 刷新最近看过区域(start) **********************/
	/**
	 * 最近收藏区域
	 */
	private View loGuessCollect;
	private RelativeLayout guessCollect1;
	private RelativeLayout guessCollect2;
	private RelativeLayout guessCollect3;
	private ImageView guessIv1_collect;
	private ImageView guessIv2_colloct;
	private ImageView guessIv3_collect;
	private TextView nameCollect1;
	private TextView nameCollect2;
	private TextView nameCollect3;

	/**
	 * 最近阅读区域
	 */
	private View loGuessRecord;
	private RelativeLayout rlRecord1;
	private RelativeLayout rlRecord2;
	private RelativeLayout rlRecord3;
	private ImageView guessIv1_record;
	private ImageView guessIv2_record;
	private ImageView guessIv3_record;
	private TextView nameRecord1;
	private TextView nameRecord2;
	private TextView nameRecord3;
	/********************** 刷新最近看过区域(end) **********************/

	// 各个FragmentPage页面的顶部View(最近看过和标签区域)
	private View top_view;
	// 猜你喜欢页面View
	private View guessView;

	/**
	 * Acts only while refreshFlag is set and index equals exactly 2. It then resets index to 0
	 * and, if both guessInfo and labelBookList are null, hides the list and shows the no-network
	 * tip. Any other index value leaves the views unchanged.
	 */
	private void hasNoData() {
		/********************* 整个页面是否有数据的处理(start) **********************/
		if (refreshFlag) {
			if (index == 2) {
				index = 0;
				if (guessInfo == null && labelBookList == null) {
					listView.setVisibility(View.GONE);
					tipsV.setVisibility(View.VISIBLE);
					Log.i("guess", "整个页面没有数据--->");
				}
			}
		}
		/********************* 整个页面是否有数据的处理(end) **********************/
	}

	private void initUI() {
		listView = (ListView) guessView
				.findViewById(R.id.framgnet_guess_listview);
		tipsV = guessView.findViewById(R.id.layoutNoNet);

		// The footer is added before the header and adapter; refreshLabelUICommon later shows it,
		// disables it and sets its text.
		footView = LayoutInflater.from(activity).inflate(
				R.layout.item_more_book, null);
		listView.addFooterView(footView);

		/********************* 初始化最近看过和标签的界面UI (start) *********************/
		loGuessCollect = top_view.findViewById(R.id.lo_guess_collect);
		// Both strips inflate the same item ids (guess_collect1..3, name1..3). Each lookup is
		// scoped to its own strip view, and onClick compares view identity to tell the two strips
		// apart.
		loGuessRecord = top_view.findViewById(R.id.lo_guess_record);
		labelView_title = top_view.findViewById(R.id.label_view_title);
		settinglabelBt = (ImageView) top_view.findViewById(R.id.label_setting);
		// 最近收藏区域标题
		TextView titleCollect = (TextView) loGuessCollect
				.findViewById(R.id.moudleTitleName);
		// 最近收藏区域的3个item图片
		guessCollect1 = (RelativeLayout) loGuessCollect
				.findViewById(R.id.guess_collect1);
		guessCollect2 = (RelativeLayout) loGuessCollect
				.findViewById(R.id.guess_collect2);
		guessCollect3 = (RelativeLayout) loGuessCollect
				.findViewById(R.id.guess_collect3);
		guessIv1_collect = (ImageView) loGuessCollect
				.findViewById(R.id.guess_show_imgv1);
		guessIv2_colloct = (ImageView) loGuessCollect
				.findViewById(R.id.guess_show_imgv2);
		guessIv3_collect = (ImageView) loGuessCollect
				.findViewById(R.id.guess_show_imgv3);
		// 最近收藏区域title图片
		collectLabelicon = (ImageView) loGuessCollect
				.findViewById(R.id.label_picture);

		// 最近收藏区域的3个item文字
		nameCollect1 = (TextView) loGuessCollect.findViewById(R.id.name1);
		nameCollect2 = (TextView) loGuessCollect.findViewById(R.id.name2);
		nameCollect3 = (TextView) loGuessCollect.findViewById(R.id.name3);

		collectLabelicon.setImageResource(R.drawable.icon_collect_recently_read);

		// 最近阅读区域标题
		TextView titleRecord = (TextView) loGuessRecord
				.findViewById(R.id.moudleTitleName);
		// 最近阅读区域的3个item图片
		rlRecord1 = (RelativeLayout) loGuessRecord
				.findViewById(R.id.guess_collect1);
		rlRecord2 = (RelativeLayout) loGuessRecord
				.findViewById(R.id.guess_collect2);
		rlRecord3 = (RelativeLayout) loGuessRecord
				.findViewById(R.id.guess_collect3);
		guessIv1_record = (ImageView) loGuessRecord
				.findViewById(R.id.guess_show_imgv1);
		guessIv2_record = (ImageView) loGuessRecord
				.findViewById(R.id.guess_show_imgv2);
		guessIv3_record = (ImageView) loGuessRecord
				.findViewById(R.id.guess_show_imgv3);
		// 最近阅读区域title图片
		recordLabelicon = (ImageView) loGuessRecord
				.findViewById(R.id.label_picture);
		// 最近阅读区域的3个item文字
		nameRecord1 = (TextView) loGuessRecord.findViewById(R.id.name1);
		nameRecord2 = (TextView) loGuessRecord.findViewById(R.id.name2);
		nameRecord3 = (TextView) loGuessRecord.findViewById(R.id.name3);
		recordLabelicon
				.setImageResource(R.drawable.top_recently_read_more_book);

		DisplayMetrics disPlay = activity.getResources().getDisplayMetrics();
		int screenWidth = disPlay.widthPixels;
		// 设置每个item的矩形图片为4：3
		int gridWidth = screenWidth / 4;
		// Height is four thirds of the width, using integer division first: a 1080 px screen gives
		// width 270 and height 270/3*4 = 360. A 1000 px screen gives width 250 and height 83*4 =
		// 332, not 333.
		int imageViewHeight = gridWidth / 3 * 4;
		// One LayoutParams instance is shared by all six cover images, so all six get the same
		// size.
		RelativeLayout.LayoutParams imageViewLp = new RelativeLayout.LayoutParams(
				gridWidth, imageViewHeight);

		guessIv1_collect.setLayoutParams(imageViewLp);
		guessIv2_colloct.setLayoutParams(imageViewLp);
		guessIv3_collect.setLayoutParams(imageViewLp);
		guessIv1_record.setLayoutParams(imageViewLp);
		guessIv2_record.setLayoutParams(imageViewLp);
		guessIv3_record.setLayoutParams(imageViewLp);

		titleCollect
				.setText(getResources().getString(R.string.book_label_top_user_name));
		titleRecord.setText(getResources().getString(
				R.string.book_recommend_top_record_book));

		/********************* 初始化最近看过和标签的界面UI (end) *********************/
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		// The header is added here, before setAdapter. Older platforms reject addHeaderView after
		// setAdapter. The adapter starts empty, so the header and footer show before any label book.
		listView.addHeaderView(top_view);
		labelBookAdapter = new LabelBookAdapter(activity, new ArrayList<BookInfo>());
		listView.setAdapter(labelBookAdapter);
		AppLog.debug(TAG, "onCreateView activity:" + activity);
		// Registers this fragment on the application object.
		readerApplication.guessFragment = this;
		/**
		 * 设置标签按钮点击
		 */
		settinglabelBt.setOnClickListener(new LabelSettingClickListener(this));
	}

	/**
	 * @Title: refreshGuessUI
	 * @Description: 刷新猜你喜欢UI（最近看和标签部分）
	 */
	final void refreshGuessUI() {
		// Nothing is redrawn while refreshFlag is false, but setContentShown(true) at the end
		// still runs.
		AppLog.debug(TAG, "refreshGuessUI");
		if (refreshFlag) {
			if (guessInfo != null) {
				listView.setVisibility(View.VISIBLE);
				tipsV.setVisibility(View.GONE);
				/********************* 刷新最近看过UI (start) **********************/
				if (guessInfo.collect_like != null
						&& !guessInfo.collect_like.isEmpty()) {
					// Each of the three slots is shown, bound to its cover, name and click
					// listener only if the list has that many entries; otherwise the slot is
					// hidden. For example, two collected books show slots 1 and 2 and hide slot 3.
					loGuessCollect.setVisibility(View.VISIBLE);

					if (guessInfo.collect_like.size() > 0) {
						guessCollect1.setVisibility(View.VISIBLE);
						imageFetcher.display(guessIv1_collect,
								guessInfo.collect_like.get(0).Webface);
						guessCollect1.setOnClickListener(this);
						nameCollect1.setText(guessInfo.collect_like.get(0)
								.BookName);
					} else {
						guessCollect1.setVisibility(View.GONE);
					}

					if (guessInfo.collect_like.size() > 1) {
						guessCollect2.setVisibility(View.VISIBLE);
						imageFetcher.display(guessIv2_colloct,
								guessInfo.collect_like.get(1).Webface);
						guessCollect2.setOnClickListener(this);
						nameCollect2.setText(guessInfo.collect_like.get(1)
								.BookName);
					} else {
						guessCollect2.setVisibility(View.GONE);
					}
					if (guessInfo.collect_like.size() > 2) {
						guessCollect3.setVisibility(View.VISIBLE);
						imageFetcher.display(guessIv3_collect,
								guessInfo.collect_like.get(2).Webface);
						guessCollect3.setOnClickListener(this);
						nameCollect3.setText(guessInfo.collect_like.get(2)
								.BookName);
					} else {
						guessCollect3.setVisibility(View.GONE);
					}
				} else {// 如果最近看的没有数据
					loGuessCollect.setVisibility(View.GONE);
				}
				/********************* 刷新最近看过UI (end) **********************/

				/********************* 刷新最近阅读UI (start) **********************/
				if (guessInfo.record_like != null
						&& !guessInfo.record_like.isEmpty()) {
					loGuessRecord.setVisibility(View.VISIBLE);
					if (guessInfo.record_like.size() > 0) {
						rlRecord1.setVisibility(View.VISIBLE);
						imageFetcher.display(guessIv1_record,
								guessInfo.record_like.get(0).Webface);
						rlRecord1.setOnClickListener(this);
						nameRecord1.setText(guessInfo.record_like.get(0)
								.BookName);
					} else {
						rlRecord1.setVisibility(View.GONE);
					}

					if (guessInfo.record_like.size() > 1) {
						rlRecord2.setVisibility(View.VISIBLE);
						imageFetcher.display(guessIv2_record,
								guessInfo.record_like.get(1).Webface);
						rlRecord2.setOnClickListener(this);
						nameRecord2.setText(guessInfo.record_like.get(1)
								.BookName);
					} else {
						rlRecord2.setVisibility(View.GONE);
					}
					if (guessInfo.record_like.size() > 2) {
						rlRecord3.setVisibility(View.VISIBLE);
						imageFetcher.display(guessIv3_record,
								guessInfo.record_like.get(2).Webface);
						rlRecord3.setOnClickListener(this);
						nameRecord3.setText(guessInfo.record_like.get(2)
								.BookName);
					} else {
						rlRecord3.setVisibility(View.GONE);
					}
				} else {// 如果最近阅读没有数据
					loGuessRecord.setVisibility(View.GONE);
				}
				/********************* 刷新最近阅读UI (end) **********************/
			}else{
				// Without guessInfo, both strips are hidden, and only the label list can keep the
				// page from showing the no-data tip.
				loGuessCollect.setVisibility(View.GONE);
				loGuessRecord.setVisibility(View.GONE);
			}
			hasNoData();
		}
		// Ends the loading state started in showData, whatever refreshFlag is.
		setContentShown(true);
	}

	/**
	 * @Title: refreshLabelUI
	 * @Description: 刷新标签区域UI
	 */
	private void refreshLabelUI() {
		/******************** 刷新标签区域 (start) *********************/
		if (refreshFlag) {
			// An empty or null list hides only the label title; existing adapter rows are not
			// cleared here.
			if (labelBookList != null && !labelBookList.isEmpty()) {
				// 标签区域内容
				listView.setVisibility(View.VISIBLE);
				tipsV.setVisibility(View.GONE);
				if (labelBookAdapter == null) {
					labelBookAdapter = new LabelBookAdapter(activity,
							labelBookList);
					listView.setAdapter(labelBookAdapter);
				} else {
					labelBookAdapter.setBooks(labelBookList);
				}
				labelView_title.setVisibility(View.VISIBLE);
			} else {
				labelView_title.setVisibility(View.GONE);
			}
			hasNoData();
		}
		/******************** 刷新标签区域 (end) *********************/
	}

	/**
	 * @Title: refreshLabelUICommon
	 * @Description: 刷新标签区域(查看更多封装部分)
	 * @param msg
	 */
	final void refreshLabelUICommon(Message msg) {
		// Clearing loading first lets onScroll request the next page even if this page added
		// nothing.
		loading = false;
		// msg.obj must be null or a List<BookInfo>. A non-empty page is appended to the current
		// list, or replaces it when the list is null or empty; an empty page changes nothing.
		if (msg.obj != null && !((List<BookInfo>) msg.obj).isEmpty()) {
			if (labelBookList != null && !labelBookList.isEmpty()) {
				labelBookList.addAll((List<BookInfo>) msg.obj);
			} else {
				labelBookList = ((List<BookInfo>) msg.obj);
			}
		}
		// Disabling the footer means taps on it go nowhere; onItemClick also skips it by identity.
		footView.setVisibility(View.VISIBLE);
		footView.setEnabled(false);

		if (labelBookList != null) {
			// currentTotal holds the list size after the previous page, so an unchanged size means
			// the last request added nothing. For example, pages of 15 and then 15 set
			// currentTotal to 30; an empty third page leaves the size at 30, which shows the "no
			// more" text. A total of 0 picks a separate message.
			if (currentTotal == labelBookList.size()) {
				if (currentTotal == 0) {
					((TextView) footView.findViewById(R.id.afpb_txt))
							.setText(R.string.book_more_book_database_none_user_label);
				} else {
					((TextView) footView.findViewById(R.id.afpb_txt))
							.setText(R.string.book_more_book_tip3);
				}
				listView.setFooterDividersEnabled(false);
			} else {
				currentTotal = labelBookList.size();
			}
		}
		refreshLabelUI();
	}

	/**
	 * @Title: requestUserLabelBook
	 * @Description: 标签书籍请求
	 * @param styleId
	 *            标签-->子标签-->书籍
	 * @param pageSize
	 *            分页的页面大小
	 * @param pageNo
	 *            分页的页数
	 */
	final void requestUserLabelBook(String styleId, int pageSize, int pageNo) {
		// loading is set before the thread starts so a scroll event in between cannot start a
		// second page request.
		loading = true;
		new Thread(new UserLabelBookTask(this, styleId, pageSize, pageNo))
				.start();
	}

	/**
	 * @Title: requestGuess
	 * @Description: 获取用户数据进行猜你喜欢请求
	 * @param refresh
	 *            true 表示为刷新(首次进入)
	 */
	public void requestGuess(boolean refresh) {
		// The task is kept in bookHistoryUtil so setUserVisibleHint can cancel it when the page is
		// hidden. Its handler is built on the calling thread's looper and carries the refresh
		// flag.
		bookHistoryUtil = new ReadHistoryTask(new Handler(new GuessMessageHandler(
				FragmentGuess.this, refresh)));
		bookHistoryUtil.execute(7);
	}

	/**
	 * @Title: requestLabelBook
	 * @Description: 猜你喜欢标签发送请求
	 * @param refresh
	 *            true 标识为刷新 false 用户页面查看更多
	 * @param back
	 *            传给标签请求任务的标记
	 */
	public void requestLabelBook(boolean refresh, boolean back) {
		// GuessRequestTask gets only this fragment, so both flags are stored on fields before its
		// thread starts.
		this.refresh = refresh;
		this.back = back;
		new Thread(new GuessRequestTask(this)).start();
	}

	/**
	 * 猜你喜欢数据请求任务
	 */
	private ReadHistoryTask bookHistoryUtil;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// guessView, built in onCreateView, is handed to the base class here instead of being
		// returned from onCreateView.
		setContentView(guessView);
	}

	/**
	 * @Title: onActivityResult
	 * @Description: 跳转到暂无数据的页面时候，点击后跳转到首页对应index : 0
	 * @param requestCode
	 *            请求码
	 * @param resultCode
	 *            返回码
	 * @param data
	 *            请求的数据
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppLog.debug(TAG, "onActivityResult");
		// 32021 is the request code used by both detail launches in this class. Only that code
		// paired with result code 20232 reopens MainActivity with index 0.
		if (requestCode == 32021 && resultCode == 20232) {
			Intent intent = new Intent();
			intent.setClass(activity, MainActivity.class);
			intent.putExtra("index", 0);
			startActivity(intent);
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for the whole attachment: onCreate, initUI and the click handlers all use it, and
		// onDetach clears it.
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Slot ids repeat across the two strips, so each case checks which strip's layout was
		// tapped. A missing or null entry sends a null "bookInfo". Any other id leaves the intent
		// with no extra, yet the detail screen still opens.
		switch (v.getId()) {
		case R.id.guess_collect1:
			// 最近收藏第一个item
			if (v == guessCollect1) {
				intent.putExtra(
						"bookInfo",
						guessInfo.collect_like.size() > 0
								&& guessInfo.collect_like.get(0) != null ? guessInfo.collect_like
								.get(0) : null);
			} else if (v == rlRecord1) {
				// 最近阅读第一个item
				intent.putExtra("bookInfo",
						guessInfo.record_like.size() > 0
								&& guessInfo.record_like.get(0) != null ? guessInfo.record_like
								.get(0) : null);
			}
			break;
		case R.id.guess_collect2:
			// 最近收藏第二个item
			if (v == guessCollect2) {
				intent.putExtra(
						"bookInfo",
						guessInfo.collect_like.size() > 1
								&& guessInfo.collect_like.get(1) != null ? guessInfo.collect_like
								.get(1) : null);

			} else if (v == rlRecord2) {
				// 最近阅读第二个item
				intent.putExtra("bookInfo",
						guessInfo.record_like.size() > 1
								&& guessInfo.record_like.get(1) != null ? guessInfo.record_like
								.get(1) : null);

			}
			break;
		case R.id.guess_collect3:
			// 最近收藏第三个item
			if (v == guessCollect3) {
				intent.putExtra(
						"bookInfo",
						guessInfo.collect_like.size() > 2
								&& guessInfo.collect_like.get(2) != null ? guessInfo.collect_like
								.get(2) : null);

			} else if (v == rlRecord3) {
				// 最近阅读第三个item
				intent.putExtra("bookInfo",
						guessInfo.record_like.size() > 2
								&& guessInfo.record_like.get(2) != null ? guessInfo.record_like
								.get(2) : null);

			}
			break;
		}

		intent.setClass(activity, BookDetailActivity.class);
		startActivityForResult(intent, 32021);
		activity.overridePendingTransition(R.anim.anim_right_in,
				R.anim.anim_left_out);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relies on onAttach having set activity, which the fragment lifecycle does before
		// onCreate. readerApplication must be set here because initUI, run later from
		// onCreateView, writes to it.
		imageFetcher = ImageLoader.getInstance(activity);
		imageFetcher.setLoadingImage(R.drawable.book_cover_background);
		imageFetcher.setFailImage(R.drawable.request_img_error);

		readerApplication = (ReaderApplication) activity.getApplication();
		cacheUtils = UserSession.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AppLog.debug(TAG, "onCreateView");
		// Both layouts are inflated with no parent; top_view becomes the list header in initUI.
		guessView = inflater.inflate(R.layout.fragment_guess_main, null);
		top_view = inflater.inflate(R.layout.book_main_top_view, null);
		initUI();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDetach() {
		// After this, methods that use activity (clicks, initUI) would see null.
		activity = null;
		super.onDetach();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the top_view header, so row n maps to labelBookList.get(n - 1). For
		// example, position 1 opens the first label book. The footer is skipped by comparing
		// views.
		if (position != 0) {
			if (view != footView) {
				Intent intent = new Intent(activity, BookDetailActivity.class);
				intent.putExtra("bookInfo", labelBookList.get(position - 1));
				startActivityForResult(intent, 32021);

				activity.overridePendingTransition(R.anim.anim_right_in,
						R.anim.anim_left_out);
			}
		}
	}

	/**
	 * hasNoData 中使用的计数
	 */
	int index = 0;
	/**
	 * 第一次获取数据
	 */
	private boolean firstRequestData = true;
	/**
	 * Created during field initialisation, so the callback runs on the looper of the thread that
	 * constructs the fragment.
	 */
	@SuppressLint("NewApi")
	Handler handler = new Handler(new GuessHandler(this));

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Fires when the last visible row is the last row. For example, first 10 + 7 visible = 17
		// total (15 books, header and footer) loads the next page, provided no load is running and
		// the user has scrolled since the last load.
		if (firstVisibleItem + visibleItemCount == totalItemCount && !loading
				&& stateChanged) {
			loading = true;
			((ImageView) footView.findViewById(R.id.afpb_icon))
					.setVisibility(View.GONE);
			((TextView) view.findViewById(R.id.afpb_txt))
					.setText(R.string.book_load_more);
			requestUserLabelBook(style_id, PAGE_SIZE, ++pageNow);
			stateChanged = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any state change counts, including a return to idle; this only arms onScroll for its
		// next bottom check.
		stateChanged = true;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// After the first showing, hiding the page stops UI refreshes and cancels the history
		// task; showing it again re-enables refreshes but starts no new request.
		if (!firstIn) {
			if (!isVisibleToUser) {
				refreshFlag = false;
				super.cancelAsyncTask(bookHistoryUtil);
			} else {
				refreshFlag = true;
			}
		}
		if (isVisibleToUser)
			firstIn = false;
		AppLog.debug(TAG, "isVisibleToUser=" + isVisibleToUser);
	}

	@Override
	protected void showData() {
		// Hides the content on every call, but requests are started only on the first call; after
		// that, content comes back only when refreshGuessUI runs.
		setContentShown(false);
		System.out.println("才你喜欢进来了加载数据");
		if (firstRequestData) {
			firstRequestData = false;
			requestGuess(true);
			requestLabelBook(true, false);
		}
	}
}
