package com.evrotia.bookv4.widget;

import android.view.View;
import android.widget.TextView;

/**
 * Searches the tapped hot keyword of FragmentBookSearch from its first page.
 */
class HotKeyItemClickListener implements View.OnClickListener {

	final FragmentBookSearch fragment;

	HotKeyItemClickListener(FragmentBookSearch bookSearch) {
		fragment = bookSearch;
	}

	@Override
	public void onClick(View view) {
		fragment.currentTotal = 0;
		if (view instanceof TextView) {
			// The watcher skips the hints once for this setText.
			fragment.isClickHot = true;
			fragment.searchEd.setText(((TextView) view).getText().toString());
			fragment.keyname = ((TextView) view).getText().toString();
			fragment.searchList.clear();
			fragment.keyWordView.setVisibility(View.GONE);
			fragment.requestSearch(1, fragment.PAGE_SIZE);
		}
	}
}
