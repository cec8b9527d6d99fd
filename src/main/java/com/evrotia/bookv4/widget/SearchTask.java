package com.evrotia.bookv4.widget;

import com.evrotia.bookv4.task.SearchListTask;

/**
 * Searches FragmentBookSearch's keyword; the page arrives through its handler as message 1002.
 * isSwift is "1" when the transcoding plugin is installed.
 */
class SearchTask implements Runnable {
	final FragmentBookSearch fragment;
	final String isSwift;

	SearchTask(FragmentBookSearch bookSearch, String isSwift) {
		fragment = bookSearch;
		this.isSwift = isSwift;
	}

	@Override
	public void run() {
		fragment.searchUtil = new SearchListTask(fragment.handler, fragment.pageNow, fragment.PAGE_SIZE,
				fragment.keyname, isSwift, fragment.count);
		fragment.searchUtil.searchBooks();
	}
}
