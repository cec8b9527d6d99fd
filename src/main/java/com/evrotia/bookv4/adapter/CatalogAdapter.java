/*
 * Renders a book's chapter catalog. One row is marked as the current reading position with a
 * progress label, and the others are marked by cache state and VIP purchase state. The constructor
 * turns a missing current index into "0" and missing progress into "0.0%", so getView can parse
 * and print them without null checks.
 */
package com.evrotia.bookv4.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.model.MenuItem;

import java.util.List;

public class CatalogAdapter extends BaseAdapter {

	private List<MenuItem> items;
	private Context context;
	/**
	 * Kept as a string and parsed on every getView call, so it must hold a decimal integer or
	 * parseInt throws NumberFormatException.
	 */
	private String currentIndex;
	private String progressText;

	public CatalogAdapter(Context context, List<MenuItem> items, String currentIndex, String progressText) {
		this.context = context;
		this.items = items;
		this.progressText = progressText;
		if (currentIndex == null || currentIndex.equals("")) {
			this.currentIndex = "0";
		} else {
			this.currentIndex = currentIndex;
		}

		if (progressText == null || progressText.equals("")) {
			this.progressText = "0.0%";
		} else {
			this.progressText = progressText;
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CatalogViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new CatalogViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.catalog_item, null);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.name_textview);
			viewHolder.statusView = (TextView) convertView.findViewById(R.id.status_textview);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CatalogViewHolder) convertView.getTag();
		}
		viewHolder.nameView.setText(items.get(position).MenuName);

		// The checks run in priority order: the current row wins even if it is cached or VIP, and
		// a cached row shows the downloaded label before any VIP state. For example, currentIndex
		// "3" with progress "42.5%" shows "[42.5%]" in the active colour on row 3.
		if (Integer.parseInt(currentIndex) == position) {
			viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.active));
			viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.active));
			viewHolder.statusView.setText("[" + progressText + "]");
		} else if (items.get(position).isCache) {
			viewHolder.nameView.setTextColor(Color.BLACK);
			viewHolder.statusView.setText(context.getString(R.string.downloaded_ifcan));
			viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.text_v));
		} else {
			viewHolder.nameView.setTextColor(Color.BLACK);
			// Both text and colour are set in every branch, so a recycled row never keeps another
			// row's status or styling.
			if (items.get(position).IsVip && !items.get(position).HasOrder) {
				viewHolder.statusView.setText("[VIP]");
				viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.text_vip));
			} else if (items.get(position).IsVip && items.get(position).HasOrder) {
				viewHolder.statusView.setText(R.string.payed);
				viewHolder.statusView.setTextColor(Color.BLACK);
			} else {
				viewHolder.statusView.setText("");
				viewHolder.statusView.setTextColor(Color.BLACK);
			}
		}

		return convertView;
	}

}
