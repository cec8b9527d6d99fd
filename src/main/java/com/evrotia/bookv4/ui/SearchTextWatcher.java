/*
 * Updates the search screen as the input changes. Empty text hides the clear button and
 * suggestions, and shows the empty view if there are no results. Non-empty text shows the clear
 * button, plus suggestions unless hasResults is set.
 */
package com.evrotia.bookv4.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * 输入框变更监听
 * 
 *
 */
class SearchTextWatcher implements TextWatcher {

	final BookSearchActivity activity;

	SearchTextWatcher(final BookSearchActivity searchActivity) {
		activity = searchActivity;
	}

	/**
	 * 根据输入内容显示搜索建议
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String queryString = activity.searchInput.getText().toString();
		if (TextUtils.isEmpty(queryString)) {
			if (activity.books.isEmpty()) {
				activity.emptyView.setVisibility(View.VISIBLE);
				activity.resultLayout.setVisibility(View.GONE);
			}
			activity.clearButton.setVisibility(View.GONE);
			activity.suggestionList.setVisibility(View.GONE);
		} else {
			// hasResults suppresses suggestions for one change only; it is cleared right after, so
			// the next edit shows them again.
			if (!activity.hasResults) {
				activity.suggestionList.setVisibility(View.VISIBLE);
				activity.showSuggestions(activity.searchInput.getText().toString());
			}
			activity.hasResults = false;
			activity.clearButton.setVisibility(View.VISIBLE);
		}
		// The search button is enabled after every change, empty or not.
		activity.searchButton.setEnabled(true);
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
