/*
 * Feeds a ReaderGallery with rows of up to three books, one inner list of bookList per row. The
 * constructor sizes the covers from the screen width and sets the ImageLoader's loading and
 * failure images. getView binds titles and covers, hides the second and third slots when a group
 * is short, and attaches listeners built for that position. Cover clicks hand the chosen BookInfo
 * to the BookDetailActivity, and touches on the row container are passed on to the gallery.
 */
package com.evrotia.bookv4.adapter;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.bitmap.ImageLoader;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.ui.BookDetailActivity;
import com.evrotia.bookv4.widget.ReaderGallery;

import java.util.List;

public class BookGalleryAdapter extends BaseAdapter {

	/**
	 * Each inner list is one gallery page. getView always reads index 0, so every group needs at
	 * least one book, and only indexes 0 to 2 are shown.
	 */
	List<List<BookInfo>> bookList;
	BookDetailActivity activity;
	private int itemWidth;
	private int itemHeight;
	private ImageLoader imageLoader;
	ReaderGallery gallery;

	public BookGalleryAdapter(ReaderGallery gallery, BookDetailActivity activity, List<List<BookInfo>> bookList) {
		this.activity = activity;
		this.bookList = bookList;
		this.gallery = gallery;
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		
		imageLoader = ImageLoader.getInstance(activity);
		imageLoader.setLoadingImage(R.drawable.cover);
		imageLoader.setLoadFailedImage(R.drawable.cover);
		
		itemWidth = screenWidth / 4;
		// Cover width is a quarter of the screen and height keeps a 3:4 ratio. The division runs
		// first in integer math, so 1080 px gives 270 by 360, while 1079 px gives 269 by 356.
		itemHeight = itemWidth / 3 * 4;
	}

	@Override
	public int getCount() {
		return bookList.size();
	}

	@Override
	public Object getItem(int position) {
		return bookList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final GalleryViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new GalleryViewHolder(this);
			convertView = LayoutInflater.from(activity).inflate(R.layout.gallery_item, null);
			viewHolder.container = (LinearLayout) convertView.findViewById(R.id.container);
			viewHolder.title1 = (TextView) convertView.findViewById(R.id.title1);
			viewHolder.title2 = (TextView) convertView.findViewById(R.id.title2);
			viewHolder.title3 = (TextView) convertView.findViewById(R.id.title3);
			viewHolder.cover1 = (ImageView) convertView.findViewById(R.id.cover1);
			viewHolder.cover2 = (ImageView) convertView.findViewById(R.id.cover2);
			viewHolder.cover3 = (ImageView) convertView.findViewById(R.id.cover3);

			// One params object is shared by all three covers, so they always get the same size.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
			viewHolder.cover1.setLayoutParams(params);
			viewHolder.cover2.setLayoutParams(params);
			viewHolder.cover3.setLayoutParams(params);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GalleryViewHolder) convertView.getTag();
		}

		viewHolder.title1.setText(bookList.get(position).get(0).BookName);
		imageLoader.displayImage(viewHolder.cover1, bookList.get(position).get(0).Webface);

		// A recycled row may have hidden slots from an earlier group, so visibility is set in both
		// branches, not only when hiding.
		if (bookList.get(position).size() > 1) {
			viewHolder.title2.setVisibility(View.VISIBLE);
			viewHolder.cover2.setVisibility(View.VISIBLE);
			viewHolder.title2.setText(bookList.get(position).get(1).BookName);
			imageLoader.displayImage(viewHolder.cover2, bookList.get(position).get(1).Webface);
		} else {
			viewHolder.title2.setVisibility(View.GONE);
			viewHolder.cover2.setVisibility(View.GONE);
		}

		if (bookList.get(position).size() > 2) {
			viewHolder.title3.setVisibility(View.VISIBLE);
			viewHolder.cover3.setVisibility(View.VISIBLE);
			viewHolder.title3.setText(bookList.get(position).get(2).BookName);
			imageLoader.displayImage(viewHolder.cover3, bookList.get(position).get(2).Webface);
		} else {
			viewHolder.title3.setVisibility(View.GONE);
			viewHolder.cover3.setVisibility(View.GONE);
		}

		// Listeners are made on every bind so each carries this call's position, replacing the
		// ones from the row's earlier use.
		viewHolder.container.setOnTouchListener(new GalleryTouchListener(this));

		viewHolder.cover1.setOnClickListener(new FirstBookClickListener(this, position));
		viewHolder.cover2.setOnClickListener(new SecondBookClickListener(this, position));
		viewHolder.cover3.setOnClickListener(new ThirdBookClickListener(this, position));

		return convertView;
	}
}
