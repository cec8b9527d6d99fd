/*
 * Runs a search for a clicked suggestion. It hides the keyboard, copies the suggestion's keyStr
 * into the input and keyword, clears earlier results and panels, and starts the search from page
 * 1.
 */
package com.evrotia.bookv4.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

/**
 * 搜索建议的点击监听
 *
 */
class SearchItemClickListener implements AdapterView.OnItemClickListener {

	final BookSearchActivity activity;

	SearchItemClickListener(BookSearchActivity searchActivity) {
		activity = searchActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// loadedCount restarts at 0 because the result list is rebuilt.
		activity.loadedCount = 0;
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// getCurrentFocus() must return a view here, since its window token is used to hide the
		// keyboard.
		imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		String queryString = activity.suggestions.get(position).keyStr;
		activity.searchInput.setText(queryString);
		activity.keyword = queryString;
		activity.books.clear();
		activity.emptyView.setVisibility(View.GONE);
		activity.suggestionList.setVisibility(View.GONE);
		activity.startSearch(1, activity.pageSize);
	}
}
