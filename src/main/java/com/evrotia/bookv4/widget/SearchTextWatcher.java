package com.evrotia.bookv4.widget;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * FragmentBookSearch's input watcher: empty input brings back the hot keywords and hides the clear
 * icon and the hints; other input shows the matching hints, except once after a hot keyword was
 * tapped.
 */
class SearchTextWatcher implements TextWatcher {

	final FragmentBookSearch fragment;

	SearchTextWatcher(FragmentBookSearch bookSearch) {
		fragment = bookSearch;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String queryString = fragment.searchEd.getText().toString();
		if (TextUtils.isEmpty(queryString)) {
			if (fragment.searchList.isEmpty()) {
				fragment.keyWordView.setVisibility(View.VISIBLE);
				fragment.resultView.setVisibility(View.GONE);
			}
			fragment.deleteInputIv.setVisibility(View.GONE);
			fragment.quickKeyLv.setVisibility(View.GONE);
		} else {
			if (!fragment.isClickHot) {
				fragment.getQuickCacheKeyList(queryString);
			}
			fragment.isClickHot = false;
			fragment.deleteInputIv.setVisibility(View.VISIBLE);
		}
		fragment.searchIbt.setEnabled(true);
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
