/*
 * Runs the book search screen: it shows floating hot keywords, locally cached quick-hint keywords
 * as the user types, and a paged list of search results. Network and search work runs on new
 * threads (HotKeyNetTask, HotSearchRunnable, SearchTask), and results come back through a Handler
 * built in the constructor. Setup must go in order: onAttach stores the activity, onCreate builds
 * the DAO, onCreateView inflates mainView, and showData then binds views and starts the requests.
 * Paging uses pageNow, currentTotal, loading and stateChanged, shared by the click handler, the
 * scroll listener and refreshSearh.
 */
package com.evrotia.bookv4.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.adapter.BookListAdapter;
import com.evrotia.bookv4.adapter.KeywordAdapter;
import com.evrotia.bookv4.common.PrefsUtil;
import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.model.BookSummary;
import com.evrotia.bookv4.model.RankKey;
import com.evrotia.bookv4.task.SearchHintLoader;
import com.evrotia.bookv4.task.SearchKeyDao;
import com.evrotia.bookv4.task.SearchListTask;
import com.evrotia.bookv4.ui.BookDetailActivity;
import com.evrotia.bookv4.ui.HotSearchRunnable;
import com.evrotia.bookv4.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class FragmentBookSearch extends BaseFragment implements View.OnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	/**
	 * Request and result codes that the parent fragment passes back to this fragment's
	 * onActivityResult.
	 */
	public final static int DOWNLOAD_TRANSCODING = 10001;
	public final static int REQUEST_TRANSCODE_ADD_BOOK = 10002;//搜索页面请求添加转码书籍回调
	public final static int REQUEST_TRANSCODE_ADD_BOOK_SUCCESS = 10003;//搜索页面添加成功回调

	// 热门关键字
	private KeywordsFlow keywordsFlow;
	// 快速提示词
	ListView quickKeyLv;
	private KeywordAdapter searchKeyAdapter;
	List<RankKey> searchKeyList;
	SearchHintLoader bookSearchHotKeyUtil;
	CommonDialog dialog;
	Activity activity;
	EditText searchEd;
	ImageButton searchIbt;
	ImageView deleteInputIv;
	View resultView;
	View keyWordView;
	private View footView;
	String keyname = "";
	boolean loading;
	private ListView searchLv;
	private BookListAdapter searchAdapter;
	List<BookSummary> searchList = new ArrayList<BookSummary>();// 书籍显示列表
	/**
	 * Marked volatile so a write on one thread is seen by the others; reset to 0 whenever page 1
	 * is requested.
	 */
	volatile int count;
	int PAGE_SIZE = 20;
	int pageNow = 1;
	int currentTotal = 0;
	private boolean stateChanged = false;
	private Animation animation;// 搜索键输入框抖动动画
	List<String> hotkeys;
	SearchListTask searchUtil;
	private SearchKeyDao searchKeyDaoUtil;
	boolean isClickHot;
	int transCodingCount = 0;
	private View mainView = null;
	DialogClickListener dialogClickListener;
	Handler handler;

	/**
	 * Handler(Callback) binds to the Looper of the thread that builds the fragment, so
	 * SearchHandlerCallback runs on that thread.
	 */
	public FragmentBookSearch() {
		super();
		dialogClickListener = new DialogClickListenerImpl(this);
		handler = new Handler(new SearchHandlerCallback(this));
	}

	private static void feedKeywordsFlow(KeywordsFlow keywordsFlow,
			List<String> arr) {
		for (int i = 0; i < arr.size(); i++) {
			keywordsFlow.feedKeyword(arr.get(i));
		}
	}

	/**
	 * 从本地读取缓存提示词
	 */
	final void getQuickCacheKeyList(String key) {
		// An empty or null lookup hides the hint list. The first non-empty result builds the
		// adapter over searchKeyList. Later results refill that same list and notify, so the
		// adapter keeps its backing list.
		List<RankKey> list = searchKeyDaoUtil.findKeys(key);
		if (list != null && !list.isEmpty()) {
			Log.i("quick", "提示词-->" + list.size());
			if (searchKeyAdapter == null) {
				searchKeyList = new ArrayList<RankKey>();
				searchKeyList.addAll(list);
				searchKeyAdapter = new KeywordAdapter(activity, searchKeyList);
				quickKeyLv.setAdapter(searchKeyAdapter);
				quickKeyLv.setOnItemClickListener(new QuickKeyItemClickListener(this));
			} else {
				searchKeyList.clear();
				searchKeyList.addAll(list);
				searchKeyAdapter.notifyDataSetChanged();
			}
			quickKeyLv.setVisibility(View.VISIBLE);
		}else {
			quickKeyLv.setVisibility(View.GONE);
		}
	}

	/**
	 * 向服务器请求提示词
	 */
	private void getQuickKeyNetList() {
		// Starts the hint download thread only when the DAO reports the cached hints need a
		// refresh.
		if (new SearchKeyDao(activity).needsRefresh()) {
			new Thread(new HotSearchRunnable(activity)).start();
		}
	}

	private void getSearchData(String isSwift) {
		new Thread(new SearchTask(this, isSwift)).start();
	}

	private void initUI() {
		resultView = mainView.findViewById(R.id.layout_search_result);
		keyWordView = mainView.findViewById(R.id.layout_keywords);
		// 书架搜索结果底部
		footView = LayoutInflater.from(activity).inflate(
				R.layout.bookstore_footview, null);
		searchIbt = (ImageButton) mainView.findViewById(R.id.bn_search);
		searchEd = (EditText) mainView.findViewById(R.id.et_search_input);
		keywordsFlow = (KeywordsFlow) mainView.findViewById(R.id.frameLayout1);
		deleteInputIv = (ImageView) mainView.findViewById(R.id.iv_delete_input);
		searchLv = (ListView) mainView.findViewById(R.id.lv_search_list);
		quickKeyLv = (ListView) mainView.findViewById(R.id.lv_search_quickkey);
		searchLv.addFooterView(footView);
		// 事件
		deleteInputIv.setOnClickListener(this);
		searchIbt.setOnClickListener(this);
		searchEd.addTextChangedListener(new SearchTextWatcher(this));
		searchLv.setOnItemClickListener(this);// 搜索列表点击事件
		searchLv.setOnScrollListener(this);
	}

	/**
	 * 刷新热门关键字
	 */
	final void refreshHotKey() {
		// Requires hotkeys to be non-null already; an empty list leaves the keyword flow
		// untouched.
		if (!hotkeys.isEmpty()) {
			keywordsFlow.setDuration(800l);
			keywordsFlow.setOnItemClickListener(new HotKeyItemClickListener(this));
			feedKeywordsFlow(keywordsFlow, hotkeys);
			keywordsFlow.go2Show(1);
		}
	}

	/**
	 * 刷新搜索
	 */
	final void refreshSearh() {
		// Builds the adapter on the first call and only notifies after that; both wrap the same
		// searchList.
		if (searchAdapter == null) {
			searchAdapter = new BookListAdapter(activity, searchList);
			searchLv.setAdapter(searchAdapter);
		} else
			searchAdapter.notifyDataSetChanged();

		resultView.setVisibility(View.VISIBLE);
		footView.setVisibility(View.VISIBLE);
		// An unchanged size means the last page added nothing. Example: currentTotal is reset to 0
		// and a search returns nothing, so 0 == 0 and the footer shows bookfound. If a later page
		// adds nothing to 20 rows, 20 == 20 and the footer shows bookfound_none.
		if (currentTotal == searchList.size()) {
			if (currentTotal == 0)
				((TextView) footView.findViewById(R.id.is_end)).setText(R.string.bookfound);
			else
				((TextView) footView.findViewById(R.id.is_end)).setText(R.string.bookfound_none);
			searchLv.setFooterDividersEnabled(false);
		} else {
			currentTotal = searchList.size();
		}
		// A first result below the literal 20 (PAGE_SIZE's initial value), e.g. 7 rows, makes
		// currentTotal 7. The footer then either states the end, when the transcoding plugin is
		// installed, or becomes a clickable link offering more books.
		if (currentTotal > 0 && currentTotal < 20) {
			footView.setVisibility(View.VISIBLE);
			if (ReaderApplication.getInstance().isTranscodingPluginInstalled()) {
				((ImageView) footView.findViewById(R.id.iv_goto))
						.setVisibility(View.GONE);
				((TextView) footView.findViewById(R.id.is_end))
						.setText(R.string.bookfound_none);
				footView.setClickable(false);
			} else {
				((ImageView) footView.findViewById(R.id.iv_goto))
						.setVisibility(View.VISIBLE);
				((TextView) footView.findViewById(R.id.is_end))
						.setText(R.string.getmore_book);
				footView.setOnClickListener(new FooterClickListener(this));
			}
		}
	}

	private void requestData() {
		requestHotkey();
		getQuickKeyNetList();
	}

	private void requestHotkey() {
		new Thread(new HotKeyNetTask(this)).start();
	}

	final void requestSearch(int pageNow, int sizePage) {
		loading = true;
		// Page 1 starts a fresh search, so the shared counter is cleared. The "1"/"0" flag tells
		// SearchTask whether the transcoding plugin is installed.
		this.pageNow = pageNow;
		if (pageNow == 1)
			count = 0;
		if (ReaderApplication.getInstance().isTranscodingPluginInstalled())
			getSearchData("1");
		else
			getSearchData("0");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 32021 is the request code onItemClick uses for the detail screen. This result result
		// opens MainActivity at index 0 and closes the host activity.
		if (requestCode == 32021
				&& resultCode == 20232) {
			// 1.必须显示指定跳转的类名（谁跳我明确指定谁)
			Intent intent = new Intent();
			intent.setClass(activity, MainActivity.class);
			intent.putExtra("index", 0);
			startActivity(intent);
			activity.finish();
		}else if (requestCode == DOWNLOAD_TRANSCODING
				&& Activity.RESULT_OK == resultCode) {
			// Re-runs the search with the current input by simulating a tap on the search button.
			onClick(searchIbt);
		}else if(REQUEST_TRANSCODE_ADD_BOOK == requestCode
				&&REQUEST_TRANSCODE_ADD_BOOK_SUCCESS == resultCode){
			// Sets a preference flag that asks for the bookrack to be refreshed.
			PrefsUtil.putBoolean2(ReaderApplication.getInstance(), "bookrack", "refresh_bookrack", true);//标示书架刷新
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bn_search:
			currentTotal = 0;
			// Disables the button right away to stop repeated taps.
			v.setEnabled(false);
			keyname = searchEd.getText().toString();
			if (!TextUtils.isEmpty(keyname)) {
				// Clears old rows before page 1; together with currentTotal = 0 this makes
				// refreshSearh treat the next result as a new search.
				searchList.clear();
				((InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(activity.getCurrentFocus()
								.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				requestSearch(1, PAGE_SIZE);
				keyWordView.setVisibility(View.GONE);
			} else {
				// Empty input shakes the text field and shows a toast instead of searching.
				if (this.animation == null) {
					Animation animation = AnimationUtils.loadAnimation(activity,
							R.anim.shake_x);
					searchEd.setAnimation(animation);
					searchEd.startAnimation(animation);
				} else {
					searchEd.startAnimation(this.animation);
				}
				Toast.makeText(activity, activity.getString(R.string.input_new_keyword),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.iv_delete_input:
			// Clearing the input returns to the hot keyword view and restarts its display.
			searchEd.setText("");
			v.setVisibility(View.GONE);
			resultView.setVisibility(View.GONE);
			keyWordView.setVisibility(View.VISIBLE);
			keywordsFlow.go2Show(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the activity stored in onAttach, which runs before onCreate.
		searchKeyDaoUtil = new SearchKeyDao(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is kept in mainView; onViewCreated hands it to setContentView, and initUI reads
		// its children.
		mainView = inflater.inflate(R.layout.frg_booksearch, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDetach() {
		this.activity = null;
		super.onDetach();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The footer row sits at position searchList.size(), so this check ignores taps on it.
		if (position < searchList.size()) {
			// dependType 1 opens the transcode detail screen through an implicit action; other
			// books open BookDetailActivity with a copied BookInfo. Both are started from the
			// parent fragment, so their results arrive in FragmentBookStore, which sends these
			// codes back here.
			if (searchList.get(position).dependType == 1) {
				Intent intent = new Intent();
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra("bookId", searchList.get(position).BookId);
				intent.setAction("com.evrotia.transcode.bookdetail");
				PrefsUtil.putBoolean2(ReaderApplication.getInstance(), "CURRENT_READ", "CURRENT_READ", true);
				getParentFragment().startActivityForResult(intent, REQUEST_TRANSCODE_ADD_BOOK);
				activity.overridePendingTransition(R.anim.readfromright, R.anim.readtoleft);
			} else {
				BookInfo bookInfo = new BookInfo();
				bookInfo.BookId = searchList.get(position).BookId;
				bookInfo.BookName = searchList.get(position).BookName;
				bookInfo.Author = searchList.get(position).Author;
				bookInfo.Webface = searchList.get(position).Webface;
				Intent detail = new Intent(activity, BookDetailActivity.class);
				detail.putExtra("bookInfo", bookInfo);
				getParentFragment().startActivityForResult(detail, 32021);
				activity.overridePendingTransition(R.anim.readfromright, R.anim.readfromright_1);

			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Fires when the last row, including the footer, is visible. stateChanged requires a
		// scroll-state change since the last load, so layout passes alone do not load page after
		// page. loading stops a second request while one is running.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			if (!loading && stateChanged) {
				loading = true;
				((ImageView) footView.findViewById(R.id.iv_goto))
						.setVisibility(View.GONE);
				((TextView) view.findViewById(R.id.is_end))
						.setText(R.string.loading);
				pageNow++;
				requestSearch(pageNow, PAGE_SIZE);
				stateChanged = false;
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		stateChanged = true;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setContentView(mainView);
	}

	@Override
	protected void showData() {
		// BaseFragment's showData hook: views are bound only after mainView exists, and the
		// requests start after the listeners are in place.
		setContentShown(false);
		initUI();
		requestData();
	}
}
