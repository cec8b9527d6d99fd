/*
 * Lists books as rows showing the title, the bracketed category and the author. The constructor
 * keeps the caller's list; setBooks swaps in a private copy and redraws. Row views are reused
 * through a cached LabelBookHolder.
 */
package com.evrotia.bookv4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.common.AppLog;
import com.evrotia.bookv4.model.BookInfo;

import java.util.ArrayList;
import java.util.List;

public class LabelBookAdapter extends BaseAdapter {
	private static final String TAG = LabelBookAdapter.class.getSimpleName();

	private Context context;
	private List<BookInfo> labelBooks;

	public LabelBookAdapter(Context context, List<BookInfo> labelbooks) {
		this.context = context;
		this.labelBooks = labelbooks;
		// The list size is logged here, so a null list throws at construction.
		AppLog.debug(TAG, "LabelBookAdapter labelBookList :" + labelbooks.size());
	}

	/**
	 * Copies into a new list, so later changes to the caller's list do not reach the adapter until
	 * setBooks is called again.
	 */
	public void setBooks(List<BookInfo> labelBookList) {
		labelBooks = new ArrayList<BookInfo>();
		labelBooks.addAll(labelBookList);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return labelBooks.size();
	}

	@Override
	public Object getItem(int position) {
		return labelBooks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LabelBookHolder holder = null;
		if (convertView == null) {
			holder = new LabelBookHolder(this);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.home_grid_list_label_book_item, null);
			holder.titleText = (TextView) convertView.findViewById(R.id.label_bookname);
			holder.categoryText = (TextView) convertView.findViewById(R.id.label_booklabel);
			holder.authorText = (TextView) convertView.findViewById(R.id.label_bookauthor);
			convertView.setTag(holder);
		} else {
			holder = (LabelBookHolder) convertView.getTag();
		}

		holder.titleText.setText(labelBooks.get(position).BookName);
		// The category name is wrapped in brackets, for example "[Fantasy]".
		holder.categoryText.setText("[" + labelBooks.get(position).FtypeName + "]");
		// A null author is shown as an empty string, which clears any text left over from a
		// recycled row.
		holder.authorText
				.setText(null == labelBooks.get(position).Author ? "" : labelBooks.get(
						position).Author);
		return convertView;
	}
}
