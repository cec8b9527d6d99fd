/*
 * Drives a book search screen: pressing the search button, or the static searchPage helper,
 * reaches startSearch, which marks loading, records the page and starts SearchRunnable on a new
 * thread with a plugin flag of "1" or "0". Messages posted to handler are passed to
 * SearchResultCallback, and refreshResults shows the shared books list, building its adapter once
 * and afterwards only notifying it. loadedCount holds the size seen by the previous refresh so the
 * footer can report that nothing more came back. Reaching the list end after a scroll-state change
 * requests the next page. On creation the views are wired, hot keywords load on a background
 * thread, and a second thread runs when SearchKeyDao reports a refresh is needed.
 */
package com.evrotia.bookv4.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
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
import com.evrotia.bookv4.widget.CommonDialog;
import com.evrotia.bookv4.widget.DialogClickListener;
import com.evrotia.bookv4.widget.FragmentBookSearch;
import com.evrotia.bookv4.widget.KeywordsFlow;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click, scroll and list-item listener, and it is passed as the
 * constructor argument to each helper listener, callback and runnable it creates.
 */
public class BookSearchActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {

	// views
	ProgressBar progressBar;
	private ImageView backButton;
	ImageButton searchButton;
	EditText searchInput;
	private KeywordsFlow keywordsFlow;
	ImageView clearButton;
	private ListView resultList;
	ListView suggestionList;
	private View footerView;
	View resultLayout, emptyView;
	private Animation shakeAnimation;
	// data holders
	String keyword = "";
	/**
	 * Shared by reference with BookListAdapter; in this class it is only cleared and refilled,
	 * never reassigned, so the adapter always reads the current results.
	 */
	List<BookSummary> books = new ArrayList<BookSummary>();
	boolean hasResults;
	private KeywordAdapter suggestionAdapter;
	List<RankKey> suggestions;
	private BookListAdapter resultAdapter;
	List<String> keywords;
	int pageSize = 20; // 每页展示的书籍数量
	int page = 1; // 当前页码
	boolean loading; // 加载状态
	/**
	 * refreshResults compares this with books.size() to detect a load that added nothing; the
	 * search button resets it to 0 before each new search.
	 */
	int loadedCount = 0; // 已经加载完成的数量
	CommonDialog pluginDialog;
	SearchListTask searchTask;
	SearchHintLoader keywordHistory;
	// 用于搜索词提示的存储与管理
	private SearchKeyDao searchHelper;
	/**
	 * Set true by any scroll-state change and false after a page request, so the end-of-list check
	 * in onScroll fires only after the user scrolls, not on scroll callbacks from layout alone.
	 */
	private boolean hasMore = false;

	/**
	 * Reset to 0 by startSearch whenever page 1 is requested.
	 */
	int scrollCount = 0;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		hasMore = true;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// totalItemCount includes the footer row, so with 20 books the count is 21;
		// firstVisibleItem 15 plus visibleItemCount 6 equals 21 and triggers the next page.
		if ((firstVisibleItem + visibleItemCount == totalItemCount) && !loading && hasMore) {
			loading = true;
			((ImageView) footerView.findViewById(R.id.img_more)).setVisibility(View.GONE);
			((TextView) view.findViewById(R.id.text_loaded)).setText(R.string.loading);
			progressBar.setVisibility(View.VISIBLE);
			// Pre-increment moves page to the next number before the call; startSearch then stores
			// it again in this.page.
			startSearch(++page, pageSize);
			// Cleared so the following page needs a fresh scroll-state change.
			hasMore = false;
		}
	}

	DialogClickListener pluginDialogListener = new PlugDialogListener(this);

	/**
	 * Created during construction on the main thread, so messages sent to it from the search
	 * threads are handled on the UI thread by SearchResultCallback.
	 */
	Handler handler = new Handler(new SearchResultCallback(this));

	// 供其他监听类发起分页搜索
	static void searchPage(BookSearchActivity activity, int page, int pageSize) {
		activity.startSearch(page, pageSize);
	}

	// 检查是否需要在加载关键字
	private void checkAndLoad() {
		// A separate SearchKeyDao instance is used only to ask whether the stored keywords need
		// refreshing; the fetch then runs on its own thread so the UI is not blocked.
		if (new SearchKeyDao(this).needsRefresh()) {
			Thread hotSearchThread = new Thread(new HotSearchRunnable(this));
			hotSearchThread.start();
		}
	}

	/**
	 * Does nothing for an empty list; keywords must already be non-null here because isEmpty is
	 * called on it directly. Each keyword is fed in list order with an 800 ms duration, then
	 * go2Show(1) displays them.
	 */
	final void showKeywordsFlow() {
		if (!keywords.isEmpty()) {
			keywordsFlow.setDuration(800l);
			keywordsFlow.setOnItemClickListener(new SearchTextClickListener(this));
			feedKeywords(keywordsFlow, keywords);
			keywordsFlow.go2Show(1);
		}
	}

	private static void feedKeywords(KeywordsFlow keywordsFlow, List<String> keywords) {
		int index = 0;
		while (index < keywords.size()) {
			keywordsFlow.feedKeyword(keywords.get(index));
			index++;
		}
	}

	/**
	 * The first call creates the adapter around books; later calls only notify it, since the
	 * adapter holds that same list.
	 */
	final void refreshResults() {
		if (resultAdapter == null) {
			resultAdapter = new BookListAdapter(this, books);
			resultList.setAdapter(resultAdapter);
		} else {
			resultAdapter.notifyDataSetChanged();
		}
		resultLayout.setVisibility(View.VISIBLE); // 显示结果布局
		footerView.setVisibility(View.VISIBLE); // 显示底部的展示布局
		// 没有更多内容的加载
		if (loadedCount == books.size()) {
			if (loadedCount == 0) {
				((TextView) footerView.findViewById(R.id.text_loaded)).setText(R.string.no_more_book);
			} else {
				((TextView) footerView.findViewById(R.id.text_loaded)).setText(R.string.no_more);
			}
			resultList.setFooterDividersEnabled(false);
		} else {
			// Records the new size for the next comparison. Example: page 1 returns 20 books, so
			// loadedCount becomes 20; if page 2 adds none, books.size() is still 20 and the
			// no-more text appears.
			loadedCount = books.size();
		}
		// 结果不足一页时更新底部
		if (loadedCount > 0 && loadedCount < 20) {
			footerView.setVisibility(View.VISIBLE);
			if (ReaderApplication.getInstance().isTranscodingPluginInstalled()) {
				((ImageView) footerView.findViewById(R.id.img_more)).setVisibility(View.GONE);
				((TextView) footerView.findViewById(R.id.text_loaded)).setText(R.string.no_more);
				footerView.setClickable(false);
			} else {
				((ImageView) footerView.findViewById(R.id.img_more)).setVisibility(View.VISIBLE);
				((TextView) footerView.findViewById(R.id.text_loaded)).setText(R.string.no_complete_result);
				footerView.setOnClickListener(new ShowOptionsDialogListener(this));
			}
		}
	}

	private void initViews() {
		resultLayout = findViewById(R.id.layout_result);
		emptyView = findViewById(R.id.search_empty);

		footerView = LayoutInflater.from(this).inflate(R.layout.bookrack_footer, null);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		backButton = (ImageView) findViewById(R.id.title_back);
		searchButton = (ImageButton) findViewById(R.id.button_search);
		searchInput = (EditText) findViewById(R.id.edit_search);
		keywordsFlow = (KeywordsFlow) findViewById(R.id.search_keyword_group);
		clearButton = (ImageView) findViewById(R.id.search_clear);
		resultList = (ListView) findViewById(R.id.search_result);
		suggestionList = (ListView) findViewById(R.id.search_suggestion);

		// The footer is added before any adapter is set, which ListView on older Android versions
		// requires for addFooterView to take effect.
		resultList.addFooterView(footerView);

		backButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		resultList.setOnItemClickListener(this);
		resultList.setOnScrollListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The guard skips the footer row, whose position equals books.size().
		if (position < books.size()) {
			// dependType 1 books open through an implicit action intent after the CURRENT_READ
			// preference is set; all others open BookDetailActivity with a BookInfo copied from
			// the summary's id, name, author and Webface.
			if (books.get(position).dependType == 1) {
				Intent intent = new Intent();
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra("bookId", books.get(position).BookId);
				intent.setAction("com.evrotia.transcode.bookdetail");
				PrefsUtil.putBoolean2(ReaderApplication.getInstance(), "CURRENT_READ", "CURRENT_READ", true);
				startActivityForResult(intent, FragmentBookSearch.REQUEST_TRANSCODE_ADD_BOOK);
				overridePendingTransition(R.anim.ybq_in_fromdown, R.anim.ybq_in_rightleft);
			} else {
				BookInfo book = new BookInfo();
				book.BookId = books.get(position).BookId;
				book.BookName = books.get(position).BookName;
				book.Author = books.get(position).Author;
				book.Webface = books.get(position).Webface;
				Intent intent = new Intent(BookSearchActivity.this, BookDetailActivity.class);
				intent.putExtra("bookInfo", book);
				startActivityForResult(intent, 32021);
				overridePendingTransition(R.anim.ybq_in_fromdown, R.anim.ybq_out_fromup);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A detail page closing with result 20232 for request 32021 sends the user to MainActivity
		// at index 0 and closes this screen.
		if (requestCode == 32021 && resultCode == 20232) {// 从书籍详情页返回首页
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			intent.putExtra("index", 0);
			startActivity(intent);
			finish();
		} else if (requestCode == FragmentBookSearch.DOWNLOAD_TRANSCODING && RESULT_OK == resultCode) {
			// After a successful DOWNLOAD_TRANSCODING result the current input is searched again
			// by simulating a tap on the search button.
			this.onClick(searchButton);
		} else if (FragmentBookSearch.REQUEST_TRANSCODE_ADD_BOOK == requestCode
				&& FragmentBookSearch.REQUEST_TRANSCODE_ADD_BOOK_SUCCESS == resultCode) {
			// A book added through the transcoding detail page sets the refresh_bookrack
			// preference to true.
			PrefsUtil.putBoolean2(ReaderApplication.getInstance(), "bookrack", "refresh_bookrack", true);
		}
	}

	/**
	 * Looks up stored keys matching kw. The first non-empty result creates the suggestions list,
	 * its adapter and item listener; later results replace the list contents in place so the same
	 * adapter sees them. A null or empty result hides the list.
	 */
	final void showSuggestions(String kw) {
		List<RankKey> tips = searchHelper.findKeys(kw);
		if (tips != null && !tips.isEmpty()) {
			Log.i("quick", "提示词-->" + tips.size());
			if (suggestionAdapter == null) {
				suggestions = new ArrayList<RankKey>();
				suggestions.addAll(tips);
				suggestionAdapter = new KeywordAdapter(this, suggestions);
				suggestionList.setAdapter(suggestionAdapter);
				suggestionList.setOnItemClickListener(new SearchItemClickListener(this));
			} else {
				suggestions.clear();
				suggestions.addAll(tips);
				suggestionAdapter.notifyDataSetChanged();
			}
			suggestionList.setVisibility(View.VISIBLE);
		} else {
			suggestionList.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载热搜关键字
	 */
	private void loadKeywords() {
		// The progress bar is shown before SearchKeyLoadRunnable starts on a background thread.
		progressBar.setVisibility(View.VISIBLE);
		new Thread(new SearchKeyLoadRunnable(this)).start();
	}

	@Override
	public void onBackPressed() {
		// The adapter exists only after results have been shown, so its image cache is cleared
		// only in that case.
		if (resultAdapter != null) {
			resultAdapter.clearImageCache();
		}
		finish();
		overridePendingTransition(R.anim.ybq_in_fromleft, R.anim.ybq_out_fromright);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back:// 返回
				onBackPressed();
				break;
			case R.id.button_search:// 搜索
				// Reset so the first refresh of the new search is not compared with the previous
				// search's count.
				loadedCount = 0;// 每次搜索初始化
				v.setEnabled(false);
				keyword = searchInput.getText().toString();// 点击搜索的时候开始搜索
				if (!TextUtils.isEmpty(keyword)) {

					// Old results are cleared before page 1 is requested so the two searches never
					// mix.
					books.clear();
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					startSearch(1, pageSize);

					emptyView.setVisibility(View.GONE);
				} else {
					// Empty input shakes the field and shows a hint toast instead of searching.
					if (shakeAnimation == null) {
						Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake_anim);
						searchInput.setAnimation(shake);
						searchInput.startAnimation(shake);
					} else {
						searchInput.startAnimation(shakeAnimation);
					}
					Toast.makeText(this, getString(R.string.input_book_name_hint), Toast.LENGTH_SHORT).show();
				}
				break;

			case R.id.search_clear:// 清除
				// Returns to the hot-keyword view: clears the text, hides the progress bar, the
				// clear icon itself and the results, shows the empty view and replays the keyword
				// flow.
				searchInput.setText("");
				progressBar.setVisibility(View.GONE);
				v.setVisibility(View.GONE);
				resultLayout.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				keywordsFlow.go2Show(1);
				break;
			default:
				break;
		}
	}

	/**
	 * loading is set before the thread starts so onScroll cannot request another page while this
	 * one runs; the installed state of the transcoding plugin picks type "1" or "0".
	 */
	void startSearch(int page, int pagesize) {
		loading = true;
		this.page = page;
		if (page == 1)
			scrollCount = 0;
		progressBar.setVisibility(View.VISIBLE);
		if (ReaderApplication.getInstance().isTranscodingPluginInstalled()) {
			searchBooks("1");
		} else {
			searchBooks("0");
		}
	}

	/**
	 * 搜索书籍
	 *
	 * @param type 是否已安装转码插件（"1" 或 "0"）
	 */
	private void searchBooks(String type) {

		// Each call starts a new thread running SearchRunnable with this activity and the type.
		new Thread(new SearchRunnable(this, type)).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.book_search);
		searchHelper = new SearchKeyDao(this);
		// initViews must run before loadKeywords, which shows progressBar, and before
		// checkAndLoad.
		initViews();
		loadKeywords();
		checkAndLoad();
	}
}
