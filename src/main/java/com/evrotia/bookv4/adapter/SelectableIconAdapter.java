/*
 * Shows background choices, each drawn with a fixed icon and marked when its BackgroundOption
 * reports isSelect. The selection lives in the options, so the caller changes them and refreshes
 * the adapter to move the mark.
 */
package com.evrotia.bookv4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.model.BackgroundOption;

import java.util.List;

public class SelectableIconAdapter extends BaseAdapter {

	private Context context;
	private List<BackgroundOption> items;

	/**
	 * Icons are chosen by position, not by option: row 0 uses select_bg1. With four entries, the
	 * adapter can show at most four items.
	 */
	private int[] iconResIds = {R.drawable.select_bg1, R.drawable.select_bg2, R.drawable.select_bg3,
			R.drawable.select_bg4};

	public SelectableIconAdapter(Context context, List<BackgroundOption> items) {
		this.context = context;
		this.items = items;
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
		SelectableIconViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new SelectableIconViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_selectable_icon, null);

			viewHolder.iconView = (ImageView) convertView.findViewById(R.id.option_icon);
			viewHolder.checkView = (ImageView) convertView.findViewById(R.id.selected_image);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SelectableIconViewHolder) convertView.getTag();
		}

		viewHolder.iconView.setBackgroundResource(iconResIds[position]);

		// Both branches set the check mark and the selected state, since a recycled row may carry
		// the opposite one.
		if (items.get(position).isSelect()) {
			viewHolder.checkView.setVisibility(View.VISIBLE);
			viewHolder.iconView.setSelected(true);
		} else {
			viewHolder.iconView.setSelected(false);
			viewHolder.checkView.setVisibility(View.GONE);
		}

		return convertView;
	}

}
