/*
 * Opens the second book of a gallery group, with the same steps as the first-book listener. The
 * cover is shown only when the group holds at least two books.
 */
package com.evrotia.bookv4.adapter;

import android.view.View;

class SecondBookClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        adapter.activity.introduceFragment.requestData(adapter.bookList.get(position).get(1));
        adapter.activity.bookInfo = adapter.bookList.get(position).get(1);
        adapter.activity.discussFragment.refreshData(adapter.bookList.get(position).get(1));
        adapter.activity.setPage(1);
    }
    final BookGalleryAdapter adapter;
    final int position;
    SecondBookClickListener(BookGalleryAdapter adapter, int position)
    {
        super();
        this.adapter = adapter;
        this.position = position;
    }
}
