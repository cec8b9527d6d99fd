/*
 * Feeds a grid of book covers that appears endless: the item count is the largest int, and each
 * position wraps onto the book list by modulo, so the covers repeat in order. Each new cell is
 * inflated once, its cover view is given a fixed height and cached in a BookGridHolder2, and
 * recycled cells reuse that holder. The shared ImageLoader fetches each cover URL, showing the
 * default book image while loading and on failure.
 */
package com.evrotia.bookv4.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.bitmap.DisplayOptions;
import com.evrotia.bookv4.bitmap.ImageLoader;
import com.evrotia.bookv4.model.BookInfo;

import java.util.List;

public class BookGridAdapter2 extends BaseAdapter {

	private Context context;
	List<BookInfo> books;
	private ImageLoader imageLoader;
	DisplayOptions displayOptions;
	int screenWidth;

	public BookGridAdapter2(Context context, List<BookInfo> books) {
		this.context = context;
		this.books = books;
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		imageLoader = ImageLoader.getInstance(context);
		displayOptions = new DisplayOptions();
		displayOptions.setAnimation((Animation) null);
		displayOptions.setAnimationType(1);
		displayOptions.setLoadingBitmap(BitmapFactory.decodeResource(context.getResources(),
				R.drawable.default_book_image));
		displayOptions.setLoadFailedBitmap(BitmapFactory.decodeResource(context.getResources(),
				R.drawable.default_book_image));
	}

	@Override
	public int getCount() {
		// The count is Integer.MAX_VALUE, so the grid never reaches an end; getView maps every
		// position back onto the real list.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// The result is the raw position boxed as an Integer, not a BookInfo; callers must apply
		// position % books.size() themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BookGridHolder2 holder = null;
		if (convertView == null) {
			holder = new BookGridHolder2(this);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.home_book_grid_item_new, null);
			holder.thumbnail = (ImageView) convertView
					.findViewById(R.id.book_coverimg);
			// The cover height is one third of the screen width minus two grid gaps, in integer
			// pixels: a width of 1080 and a gap of 15 give (1080 - 30) / 3 = 350.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					(screenWidth - (int) context.getResources().getDimension(
							R.dimen.book_grid_space) * 2) / 3);
			holder.thumbnail.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (BookGridHolder2) convertView.getTag();
		}
		// The list must hold at least one book, because position % books.size() throws
		// ArithmeticException when the size is zero.
		imageLoader.display(holder.thumbnail, books.get(position % books.size()).Webface,
				displayOptions);

		return convertView;
	}

}
