/*
 * Binds a flat list of BookInfo to ranking rows with title, author, cover and one detail line
 * chosen by displayMode. Mode 0 shows the newest chapter name, mode 1 a word count, and modes 2 to
 * 6 a collect or hit figure set between two resource strings. The mode is fixed at construction,
 * so one adapter renders every row the same way. Covers go through the ImageLoader, whose cache
 * clearCache empties on request.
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
import com.evrotia.bookv4.model.BookInfo;

import java.util.List;

public class BookListAdapter3 extends BaseAdapter {

	/**
	 * Read only in getView. Values 0 to 6 are handled; any other value sets no detail text, so a
	 * recycled row keeps what it showed before.
	 */
	private int displayMode = 0;
	private Context context;
	private List<BookInfo> books;
	private ImageLoader imageLoader;

	public BookListAdapter3(Context context, List<BookInfo> users,
			int displayMode) {
		this.context = context;
		this.books = users;
		this.displayMode = displayMode;
		imageLoader = ImageLoader.getInstance(context);

		imageLoader.setLoadingImage(R.drawable.cover);
		imageLoader.setLoadFailedImage(R.drawable.cover);
	}

	public void clearCache() {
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
		TopicViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new TopicViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.rank_list_item1, null);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.title);
			viewHolder.timeView = (TextView) convertView
					.findViewById(R.id.author);
			viewHolder.contentView = (TextView) convertView
					.findViewById(R.id.content);
			viewHolder.avatar = (ImageView) convertView
					.findViewById(R.id.bookImage);
			viewHolder.countView = (TextView) convertView
					.findViewById(R.id.count);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (TopicViewHolder) convertView.getTag();
		}
		// The count label is filled in below but hidden here first, so its bracketed type name is
		// never visible from this adapter. For example, FtypeName "Fantasy" becomes "[Fantasy]".
		viewHolder.countView.setVisibility(View.GONE);
		viewHolder.nameView.setText(books.get(position).BookName);
		viewHolder.timeView.setText(books.get(position).Author);
		viewHolder.countView.setText("[" + books.get(position).FtypeName + "]");
		if (displayMode == 0) {
			viewHolder.contentView.setText(books.get(position).NewMenu);
		} else if (displayMode == 1) {
			// The word count goes between a prefix and a suffix string from resources, in that
			// order.
			viewHolder.contentView.setText(
					context.getResources().getString(
							R.string.book_intro_bookcount)
							+ books.get(position).Wordsum
							+ context.getResources().getString(
							R.string.book_intro_bookcountend));
		} else if (displayMode == 2) {
			// Modes 2 and 6 show Wapallcollect, and modes 3, 4 and 5 show Wapallhit. All five
			// modes use the same prefix resource, with a collect or hit suffix to match.
			viewHolder.contentView.setText(
					context.getResources().getString(
							2131362103)
							+ books.get(position).Wapallcollect
							+ context.getResources().getString(
							R.string.book_intro_bookcollectend));
		} else if (displayMode == 3) {
			viewHolder.contentView.setText(
					context.getResources().getString(
							2131362103)
							+ books.get(position).Wapallhit
							+ context.getResources().getString(
							R.string.book_intro_bookhitend));
		} else if (displayMode == 4) {
			viewHolder.contentView.setText(
					context.getResources().getString(
							2131362103)
							+ books.get(position).Wapallhit
							+ context.getResources().getString(
							R.string.book_intro_bookhitend));
		} 
		else if (displayMode == 5) {
			viewHolder.contentView.setText(
					context.getResources().getString(
							2131362103)
							+ books.get(position).Wapallhit
							+ context.getResources().getString(
							R.string.book_intro_bookhitend));
		} 
		else if (displayMode == 6) {
			viewHolder.contentView.setText(
					context.getResources().getString(
							2131362103)
							+ books.get(position).Wapallcollect
							+ context.getResources().getString(
							R.string.book_intro_bookcollectend));
		}

		// The cover loads last. The loader shows R.drawable.cover while loading and on failure, as
		// the constructor set.
		imageLoader.displayImage(viewHolder.avatar, books.get(position).Webface);
		return convertView;
	}

}
