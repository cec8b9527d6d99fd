/*
 * Shows one page-by-page ranking list of books, chosen by the rank_type and rank_sort arguments.
 * onCreate asks for page 1 at once, before any view exists; refreshUI then builds the adapter and
 * list wiring lazily, and onCreateView re-attaches them if the view is rebuilt later. Further
 * pages load when the user scrolls to the last row. isRefreshing and stateChanged keep requests
 * from overlapping. The loading bar belongs to the host RankActivity and is shown only while page
 * 1 is loading.
 */
package com.evrotia.bookv4.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.adapter.BookListAdapter3;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.task.RankListTask;
import com.evrotia.bookv4.ui.BookDetailActivity;
import com.evrotia.bookv4.ui.RankActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜 用于显示榜单信息
 */
public class FragmentRank extends Fragment implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, OnRefreshListener {
	private View rankView;
	private BookListAdapter3 rankAdapter;
	private Activity activity;
	private ListView bookListView;
	private RankListTask rankUtil;
	private int type;
	private int sort;
	private int pageSize = 10;
	int pageNow = 1;
	List<BookInfo> bookList = new ArrayList<BookInfo>();
	ProgressBar moreLoadingPb;
	TextView listFootMoreTv;
	private View listFootV;
	/**
	 * Set by requestData and checked by onScroll, so no second page request starts while this is
	 * true.
	 */
	boolean isRefreshing = false;
	private Handler handler = new Handler(new RankHandler(this));
	/**
	 * Set by any scroll-state change and cleared after a page request, so layout-only onScroll
	 * calls cannot start paging on their own.
	 */
	private boolean stateChanged = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	final void refreshUI() {
		// Only the first page shows the host activity's loading bar, so only that load hides it.
		if (this.isRefreshing && this.pageNow == 1) {
			if (this.activity != null) {
				if (((RankActivity) this.activity).loadingBar != null) {
					((RankActivity) this.activity).loadingBar.setVisibility(View.GONE);
				}
			}
		}
		if (this.rankAdapter == null) {
			this.rankAdapter = new BookListAdapter3(this.activity, this.bookList, this.sort);
			// The footer is added before setAdapter so that the list wraps the adapter with its
			// footer row.
			this.bookListView.addFooterView(this.listFootV);
			this.bookListView.setAdapter(this.rankAdapter);
			this.bookListView.setOnScrollListener(this);
			this.bookListView.setOnItemClickListener(this);
		} else {
			this.rankAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The arguments and pageNow are passed separately, so onRefresh can ask for a page without
	 * changing the pageNow field.
	 */
	private void requestData(int pageNow, int pageSize) {
		this.isRefreshing = true;
		this.rankUtil = new RankListTask(this.activity, this.handler);
		this.rankUtil.execute(this.type, this.sort, pageNow, pageSize);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.type = this.getArguments().getInt("rank_type");
		this.sort = this.getArguments().getInt("rank_sort");
		Log.i("rank", "type-->" + this.type + ",sort-->" + this.sort);
		// The request starts before onCreateView, so refreshUI can run before the list exists only
		// if the result comes back first; the usual case relies on the view being created quickly.
		this.requestData(this.pageNow, this.pageSize);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.rankView = inflater.inflate(R.layout.fragment_rank, container, false);
		this.listFootV = inflater.inflate(R.layout.foot_listview_more, null);
		this.bookListView = (ListView) this.rankView.findViewById(R.id.noScrollListView);
		this.listFootMoreTv = (TextView) this.listFootV.findViewById(R.id.listFootMoreTv);
		this.moreLoadingPb = (ProgressBar) this.listFootV.findViewById(R.id.foot_bar);
		// When the view is rebuilt after the adapter already exists, the new ListView gets the
		// same footer, adapter and listeners again.
		if (this.rankAdapter != null) {
			this.bookListView.addFooterView(this.listFootV);
			this.bookListView.setAdapter(this.rankAdapter);
			this.bookListView.setOnScrollListener(this);
			this.bookListView.setOnItemClickListener(this);
		}
		return this.rankView;
	}

	@Override
	public void onDetach() {
		this.activity = null;
		super.onDetach();
		if (this.rankAdapter != null) {
			// The adapter's cache is cleared once the fragment leaves its activity.
			this.rankAdapter.clearCache();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The footer row sits after the last book, so any position at or past the list size
		// belongs to it.
		if (position >= this.bookList.size()) {
			return; // the footer row
		}
		Intent intent = new Intent();
		intent.putExtra("bookInfo", this.bookList.get(position));
		intent.setClass(this.activity, BookDetailActivity.class);
		this.activity.startActivityForResult(intent, 32021);
		this.activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRefresh() {
		this.isRefreshing = true;
		// The next page is worked out from how many items have loaded: 25 books with a page size
		// of 10 give 25 / 10 = 2, so page 3 is requested.
		int pageCount = this.bookList.size() / this.pageSize;
		this.requestData(pageCount + 1, this.pageSize);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The last adapter row, which is the footer, is on screen.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			if (!this.isRefreshing) {
				if (this.stateChanged) {
					if (this.bookList.size() > 0) {
						this.isRefreshing = true;
						this.listFootMoreTv.setText(R.string.loadingmore);
						this.moreLoadingPb.setVisibility(View.VISIBLE);
						// pageNow is incremented before the call, so after page 1 this asks for
						// page 2.
						this.requestData(++this.pageNow, this.pageSize);
						this.stateChanged = false;
					}
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.stateChanged = true;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// The loading bar belongs to the activity and is shared, so it is shown again when
			// this page becomes visible while its first page is still loading.
			if (this.isRefreshing && this.pageNow == 1) {
				((RankActivity) this.activity).loadingBar.setVisibility(View.VISIBLE);
			}
		}
	}
}
