/*
 * Receives search data for BookSearchActivity: 1000 delivers preset keywords to show, and 1002 a
 * page of book results that is appended before the list refreshes.
 */
package com.evrotia.bookv4.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.evrotia.bookv4.model.BookSummary;

import java.util.List;

/**
 * 用于接受搜索返回的数据
 *
 */
class SearchResultCallback implements Handler.Callback {
	final BookSearchActivity activity;

	SearchResultCallback(BookSearchActivity searchActivity) {
		activity = searchActivity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The search button is re-enabled and, after the switch, the progress bar hidden, for
		// every message.
		activity.searchButton.setEnabled(true);
		switch (msg.what) {
		// 预定义关键字
			case 1000 :
				if (msg.obj != null && !((List) msg.obj).isEmpty()) {
					activity.keywords = (List) msg.obj;
					activity.showKeywordsFlow();
					
				}
				break;

			case 1002 :
				activity.loading = false;
				if (msg.obj != null && !((List<BookSummary>) msg.obj).isEmpty()) {
					List<BookSummary> temps = (List<BookSummary>) msg.obj;
					// scrollCount counts books with dependType 1 across pages; SearchRunnable
					// passes it to the next SearchListTask.
					for (BookSummary book : temps) {
						if (book.dependType == 1)
							activity.scrollCount++;
						Log.i("search", book.BookName);
					}
					activity.books.addAll((List<BookSummary>) msg.obj);
				}
				// Runs even for an empty page, so the results view is redrawn either way.
				activity.refreshResults();
				break;
		}
		activity.progressBar.setVisibility(View.GONE);
		return false;
	}
}
