/*
 * Shows a list of recommended items under an inflated tips header, loading the data on a
 * background RecommendLoadRunnable thread started in onCreate. One Handler backed by
 * RecommendMessageCallback is passed to the adapter. updateAdapter then builds the adapter from
 * recommendData once and only swaps its items afterwards. On resume, a positive static
 * pendingGuliCount makes the screen read the stored "app_guli" preference and start openGuliApp,
 * which runs a RecommendActionRunnable on its own thread.
 */
package com.evrotia.bookv4.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.adapter.RecommendAdapter;
import com.evrotia.bookv4.common.AppLog;
import com.evrotia.bookv4.common.PrefsUtil;
import com.evrotia.bookv4.model.ResourceList;

public class RecommendActivity extends BaseActivity implements View.OnClickListener {

	final static String logTag = RecommendActivity.class.getSimpleName();
	private ListView listView;
	ProgressBar progressBar;
	TextView headerText;
	ResourceList recommendData;
	private RecommendAdapter adapter;
	/**
	 * Static, so its value is shared by every instance of this activity; onResume reads it and
	 * puts it back to zero.
	 */
	public static int pendingGuliCount;

	Handler handler = new Handler(new RecommendMessageCallback(this));

	private void initViews() {
		ImageView backView = (ImageView) findViewById(R.id.recommend_back);

		listView = (ListView) findViewById(R.id.list);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		//init header
		View headerView = LayoutInflater.from(this).inflate(
				R.layout.item_recommend_header, null);
		headerText = (TextView) headerView.findViewById(R.id.tips);
		listView.addHeaderView(headerView);

		backView.setOnClickListener(this);
	}

	/**
	 * recommendData must already be set, because it is dereferenced here. The first call with a
	 * non-null list creates the adapter bound to the list, this activity and the shared handler.
	 * Later calls pass the new list to updateItems, so the ListView keeps the same adapter and
	 * header. A null list leaves the screen unchanged.
	 */
	final void updateAdapter() {
		if (recommendData.list != null) {
			if (adapter == null) {
				adapter = new RecommendAdapter(recommendData.list, this, handler);
				listView.setAdapter(adapter);
			} else {
				adapter.updateItems(recommendData.list);
			}
		}
	}

	public void openGuliApp(String json, String url) {
		RecommendActionRunnable action = new RecommendActionRunnable(this, json, url);
		new Thread(action).start();
	}

	@Override
	public void onBackPressed() {		
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {		
		if (v.getId() == R.id.recommend_back) {
			onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before any content view is set, so this
		// must precede setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_recommend);
		initViews();	

		new Thread(new RecommendLoadRunnable(this)).start(); 
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (pendingGuliCount > 0) {
			// Cleared before the preference is read, so one positive count leads to at most one
			// openGuliApp call even when the stored value is empty.
			pendingGuliCount = 0;

			// stored as two comma-separated values
			String str = PrefsUtil.getStringByName(this, "app_guli");
			AppLog.debug(logTag, "onResume   getGuliForDownApp:" + str);
			if (TextUtils.isEmpty(str)) {
				return;
			}

			// Example: "a,b" gives arg1 "a" and arg2 "b"; "a" leaves arg2 as "". Java's split
			// drops trailing empty parts, so "a," also yields a single part.
			String[] splits = str.split(",");
			String arg1 = "";
			String arg2 = "";
			if (splits.length > 0) {
				arg1 = splits[0];
			}
			if (splits.length > 1) {
				arg2 = splits[1];
			}
			openGuliApp(arg1, arg2);	
		}
	}
}
