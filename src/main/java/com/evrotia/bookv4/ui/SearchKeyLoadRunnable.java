/*
 * Creates a SearchHintLoader bound to the search activity's handler, stores it in keywordHistory,
 * and loads the hints on whichever thread runs this.
 */
package com.evrotia.bookv4.ui;

import com.evrotia.bookv4.task.SearchHintLoader;

class SearchKeyLoadRunnable implements Runnable {

	final BookSearchActivity activity;

	SearchKeyLoadRunnable(BookSearchActivity searchActivity) {
		activity = searchActivity;
	}

	@Override
	public void run() {
		activity.keywordHistory = new SearchHintLoader(activity.handler);
		activity.keywordHistory.loadSearchHints();
	}
}
