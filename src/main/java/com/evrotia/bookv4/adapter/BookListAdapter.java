/*
 * Binds BookSummary entries to list rows showing name, author, a status line and a cover, and
 * reuses rows through BookListViewHolder tags. Entries with dependType 1 get a fixed add-book icon
 * and their PublishName. All others get a hit-count line and a cover that ImageLoader loads from
 * Webface. The list is kept by reference, so edits to it show after notifyDataSetChanged.
 */
package com.evrotia.bookv4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.bitmap.ImageLoader;
import com.evrotia.bookv4.model.BookSummary;

import java.util.List;

public class BookListAdapter extends BaseAdapter {

    private Context context;

    private List<BookSummary> books;

    private ImageLoader imageLoader;

    /**
     * The same book_cover_bg drawable is used both while loading and on error.
     */
    public BookListAdapter(Context context, List<BookSummary> books) {
        this.context = context;
        this.books = books;
        this.imageLoader = ImageLoader.getInstance(context);
        this.imageLoader.setLoadingResource(R.drawable.book_cover_bg);
        this.imageLoader.setErrorResource(R.drawable.book_cover_bg);
    }

    public void clearImageCache() {
        imageLoader.clearCache();
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public Object getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookListViewHolder holder;
        if (convertView == null) {
            holder = new BookListViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_book_lv, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.booklist_bookname);
            holder.authorView = (TextView) convertView.findViewById(R.id.booklist_bookauthor);
            holder.coverView = (ImageView) convertView.findViewById(R.id.booklist_bookcover);
            holder.statusView = (TextView) convertView.findViewById(R.id.booklist_booklastchapter);
            convertView.setTag(holder);
        } else {
            holder = (BookListViewHolder) convertView.getTag();
        }

        holder.nameView.setText(books.get(position).BookName);
        holder.authorView.setText(books.get(position).Author);
        // This branch sets the cover directly and skips ImageLoader, so recycled rows lose any
        // earlier loaded cover.
        if (books.get(position).dependType == 1) {
            holder.coverView.setImageResource(R.drawable.icon_addbook);
            holder.statusView.setText(books.get(position).PublishName);
        } else {
            // Wraps Wapallhit in two string resources; for example, 1200 becomes the first string,
            // then "1200", then the second string.
            String hitInfo = context.getString(R.string.string_bookshelfadapter_bookinfo_1)
                    + books.get(position).Wapallhit
                    + context.getString(R.string.string_bookshelfadapter_bookinfo_2);
            holder.statusView.setText(hitInfo);
            this.imageLoader.display(holder.coverView, books.get(position).Webface);
        }
        return convertView;
    }

}
