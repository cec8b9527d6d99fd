package com.evrotia.bookv4.ui;

import com.evrotia.bookv4.task.SearchListTask;

/**
 * 搜索同步任务
 *
 */
class SearchRunnable implements Runnable {
	final BookSearchActivity activity;
	final String keyword;

	SearchRunnable(BookSearchActivity searchActivity, String key) {
		activity = searchActivity;
		keyword = key;
	}

	@Override
	public void run() {
		// Passes both the activity keyword and this runnable's keyword, plus the running
		// scrollCount. The task is stored in searchTask.
		activity.searchTask = new SearchListTask(activity.handler, activity.page, activity.pageSize, activity.keyword, keyword,
				activity.scrollCount);
		activity.searchTask.searchBooks();
	}
}
