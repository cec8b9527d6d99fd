/*
 * Opens the first book of a gallery group. The order is: send it to the intro fragment, store it
 * as the activity's bookInfo, refresh the discussion fragment, then switch to page 1. The group is
 * looked up at click time.
 */
package com.evrotia.bookv4.adapter;

import android.view.View;

class FirstBookClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        adapter.activity.introduceFragment.requestData(adapter.bookList.get(position).get(0));
        adapter.activity.bookInfo = adapter.bookList.get(position).get(0);
        adapter.activity.discussFragment.refreshData(adapter.bookList.get(position).get(0));
        adapter.activity.setPage(1);
    }
    final BookGalleryAdapter adapter;
    final int position;
    FirstBookClickListener(BookGalleryAdapter adapter, int position)
    {
        super();
        this.adapter = adapter;
        this.position = position;
    }
}
