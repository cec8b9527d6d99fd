/*
 * Opens the book detail screen for one grid position. At click time onClick reads the bookInfo of
 * the adapter's book at the captured position and puts it in the intent under "bookInfo". It then
 * starts BookDetailActivity from the adapter's context.
 */
package com.evrotia.bookv4.adapter;

import android.content.Intent;
import android.view.View;

import com.evrotia.bookv4.ui.BookDetailActivity;

class BookItemClickListener implements View.OnClickListener
{

    final BookGridAdapter3 adapter;
    final int position;

    BookItemClickListener(BookGridAdapter3 adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent();
        // The index is resolved at click time, so if the list changes after binding, a different
        // book may open.
        intent.putExtra("bookInfo", adapter.books.get(position).bookInfo);
        intent.setClass(adapter.context, BookDetailActivity.class);
        adapter.context.startActivity(intent);
    }
}
