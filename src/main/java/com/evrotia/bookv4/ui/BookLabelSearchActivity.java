/*
 * Shows the books found for a search keyword as a paged list and opens a book's detail screen when
 * a row is tapped. onCreate reads the keyword, builds the views and starts the first load. Each
 * load sets the loading flag, shows the spinner and runs BookLabelSearchRunnable on a new thread,
 * while a Handler wrapping BookLabelSearchHandler is kept for the activity. updateList binds the
 * shared books list to the adapter and sets the footer text. After the user has scrolled, reaching
 * the end of the list starts the next page.
 */
package com.evrotia.bookv4.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.adapter.BookListAdapter;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.model.BookSummary;
import com.evrotia.bookv4.task.SearchListTask;

import java.util.ArrayList;
import java.util.List;

public class BookLabelSearchActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	/**
	 * Result list shared with the background load; updateList hands this instance to the adapter
	 * once, when the adapter is first created.
	 */
	List<BookSummary> books = new ArrayList<BookSummary>();
	int pageSize = 20;
	/**
	 * 1-based page number, raised by one for each scroll-triggered load.
	 */
	int pageIndex = 1;
	String keyword = "";
	int type = 0;

	ProgressBar pb;
	private ImageView backButton;// 返回按钮
	/**
	 * Built with the activity on the main thread, so its messages are handled on the main thread,
	 * where the views may be touched.
	 */
	Handler handler = new Handler(new BookLabelSearchHandler(this));
	private ListView listView;
	private View footerView;
	private BookListAdapter adapter;
	boolean loading;
	SearchListTask bookLoader;
	/**
	 * Book count at the last updateList call; an unchanged count means the last load added
	 * nothing.
	 */
	private int shownCount = 0;
	/**
	 * Set only by onScrollStateChanged, so loading a page needs a real user scroll rather than the
	 * onScroll calls made during layout; cleared again once each load starts.
	 */
	private boolean canLoadMore = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_lastpage:// 返回按钮
			onBackPressed();
			break;
		}
	}

	private void initViews() {
		TextView tv = (TextView) findViewById(R.id.tv_search_title);
		tv.setText("" + keyword);
		// ListView可以添加表头和表尾视图，而GridView不可以
		LayoutInflater lif = LayoutInflater.from(this);
		footerView = lif.inflate(R.layout.load_more, null);
		pb = (ProgressBar) findViewById(R.id.pb_loading);
		backButton = (ImageView) findViewById(R.id.btn_back_lastpage);
		listView = (ListView) findViewById(R.id.list);
		// The footer is added before any adapter is set, as ListView on older Android versions
		// requires.
		listView.addFooterView(footerView);
		backButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_label_search);
		keyword = getIntent().getStringExtra("key");
		initViews();
		loadPage(1, pageSize);
	}

	private void loadPage(int p, int size) {
		loading = true;
		pb.setVisibility(View.VISIBLE);
		startLoadThread();
	}

	private void startLoadThread() {
		Thread thread = new Thread(new BookLabelSearchRunnable(this));
		thread.start();
	}

	final void updateList() {
		if (adapter == null) {
			adapter = new BookListAdapter(BookLabelSearchActivity.this, books);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

		footerView.setVisibility(View.VISIBLE);
		// No growth since the last call: with 0 items the footer shows the empty text, otherwise
		// it shows that all results are loaded.
		if (shownCount == books.size()) {
			if (shownCount == 0) {
				((TextView) footerView.findViewById(R.id.tv_loading))
						.setText(R.string.section_empty);
			} else {
				((TextView) footerView.findViewById(R.id.tv_loading))
						.setText(R.string.section_loaded);
			}
			listView.setFooterDividersEnabled(false);
		} else {
			shownCount = books.size();
		}
		// A first result of fewer than 20 rows, e.g. 12 books, is treated as the last page, so the
		// footer reads loaded and stops reacting to clicks.
		if (shownCount > 0 && shownCount < 20) {
			footerView.setVisibility(View.VISIBLE);
			((TextView) footerView.findViewById(R.id.tv_loading))
					.setText(R.string.section_loaded);
			footerView.setClickable(false);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			// Frees the images cached by the adapter when the screen goes away.
			adapter.clearImageCache();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The footer row sits at position books.size(), so taps on it are ignored.
		if (arg2 < books.size()) {
			BookInfo bi = new BookInfo();
			bi.BookId = books.get(arg2).BookId;
			bi.BookName = books.get(arg2).BookName;
			bi.Author = books.get(arg2).Author;
			bi.Webface = books.get(arg2).Webface;
			Intent i = new Intent(BookLabelSearchActivity.this,
					BookDetailActivity.class);
			i.putExtra("bookInfo", bi);
			startActivity(i);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// True when the last row or footer is on screen, e.g. first visible 10 plus 8 visible
		// equals 18 total.
		if (firstVisibleItem + visibleItemCount == totalItemCount && !loading
				&& canLoadMore) {
			loading = true;
			((TextView) view.findViewById(R.id.tv_loading))
					.setText(R.string.loading);
			pb.setVisibility(View.VISIBLE);
			pageIndex++;// 下一页
			loadPage(pageIndex, pageSize);
			canLoadMore = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		canLoadMore = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
