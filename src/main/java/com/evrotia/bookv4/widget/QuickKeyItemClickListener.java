/*
 * Handles a tap on one of FragmentBookSearch's search hints by writing directly into that
 * fragment's fields: the keyboard is hidden, the hint becomes the query, the old results and both
 * hint views are cleared, and page one is then requested.
 */
package com.evrotia.bookv4.widget;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

/**
 * Searches the tapped hint of FragmentBookSearch from its first page.
 */
class QuickKeyItemClickListener implements AdapterView.OnItemClickListener {

	final FragmentBookSearch fragment;

	QuickKeyItemClickListener(FragmentBookSearch bookSearch) {
		fragment = bookSearch;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.currentTotal = 0;
		InputMethodManager imm = (InputMethodManager) fragment.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		// Position indexes searchKeyList directly, so the hint list on screen must stay in the
		// same order as searchKeyList.
		String queryString = fragment.searchKeyList.get(position).keyStr;
		fragment.searchEd.setText(queryString);
		fragment.keyname = queryString;
		// Emptied before the request because SearchHandlerCallback appends each arriving page with
		// addAll; without this, the new query's books would follow the old ones.
		fragment.searchList.clear();
		fragment.keyWordView.setVisibility(View.GONE);
		fragment.quickKeyLv.setVisibility(View.GONE);
		fragment.requestSearch(1, fragment.PAGE_SIZE);
	}
}
