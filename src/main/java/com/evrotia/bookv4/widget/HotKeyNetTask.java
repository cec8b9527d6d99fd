package com.evrotia.bookv4.widget;

import com.evrotia.bookv4.task.SearchHintLoader;

/**
 * Loads the hot keywords; they reach FragmentBookSearch through its handler.
 */
class HotKeyNetTask implements Runnable {

	final FragmentBookSearch fragment;

	HotKeyNetTask(FragmentBookSearch bookSearch) {
		fragment = bookSearch;
	}

	@Override
	public void run() {
		fragment.bookSearchHotKeyUtil = new SearchHintLoader(fragment.handler);
		fragment.bookSearchHotKeyUtil.loadSearchHints();
	}
}
