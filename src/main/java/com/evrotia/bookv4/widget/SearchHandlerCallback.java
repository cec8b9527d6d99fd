package com.evrotia.bookv4.widget;

import android.os.Handler;
import android.os.Message;

import com.evrotia.bookv4.model.BookSummary;

import java.util.List;

/**
 * Receives FragmentBookSearch's hot keywords (1000) and search pages (1002), as
 * ui.SearchResultCallback does for BookSearchActivity. Every message shows the page content.
 */
class SearchHandlerCallback implements Handler.Callback {
	final FragmentBookSearch fragment;

	SearchHandlerCallback(FragmentBookSearch bookSearch) {
		fragment = bookSearch;
	}

	@Override
	public boolean handleMessage(Message msg) {
		fragment.searchIbt.setEnabled(true);
		switch (msg.what) {
		case 1000:
			// Hot keywords are replaced only by a non-empty list.
			if (msg.obj != null && !((List) msg.obj).isEmpty()) {
				fragment.hotkeys = (List<String>) msg.obj;
				fragment.refreshHotKey();
			}
			break;
		case 1002:
			fragment.loading = false;
			if (msg.obj != null) {
				List<BookSummary> books = (List<BookSummary>) msg.obj;
				for (BookSummary book : books) {
					// count holds the books with dependType 1 and goes to the next SearchListTask.
					if (book.dependType == 1)
						fragment.count++;
				}
				fragment.searchList.addAll(books);
			}
			fragment.refreshSearh();
			break;
		}
		fragment.setContentShown(true);
		return false;
	}
}
