/*
 * Starts a search from a tapped preset keyword. Only TextView clicks count: their text becomes the
 * input and the keyword, old results are cleared, and page 1 is requested.
 */
package com.evrotia.bookv4.ui;

import android.view.View;
import android.widget.TextView;

/**
 *  预定义搜索点击监听
 *
 */
class SearchTextClickListener implements View.OnClickListener{

	final BookSearchActivity activity;
	SearchTextClickListener(BookSearchActivity searchActivity){
		activity = searchActivity;
	}
	@Override
	public void onClick(View view) {
		activity.loadedCount = 0;
        if (view instanceof TextView) {
        	// Set before setText so SearchTextWatcher, if attached to searchInput, skips the
        	// suggestion list for this text.
        	activity.hasResults = true;
    		activity.searchInput.setText(((TextView) view).getText().toString());
    		activity.keyword = ((TextView) view).getText().toString();
    		activity.books.clear();
    		activity.emptyView.setVisibility(View.GONE);
    		activity.startSearch(1, activity.pageSize);	
	    }
	}
}
