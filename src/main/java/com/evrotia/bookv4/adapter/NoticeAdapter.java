/*
 * Lists order records as notices, each row showing the record's info text and add time. Rows are
 * recycled through a NoticeHolder stored as the view's tag. Both texts are set on every bind, so
 * no stale values remain.
 */
package com.evrotia.bookv4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.model.OrderRecord;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {

	private List<OrderRecord> items;
	private LayoutInflater inflater;

	public NoticeAdapter(Context context, List<OrderRecord> items) {
		// Kept by reference and must be non-null, since getCount reads its size directly.
		this.items = items;
		inflater = LayoutInflater.from(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		NoticeHolder holder = null;
		if (convertView == null) {
			holder = new NoticeHolder();
			convertView = inflater.inflate(R.layout.item_notice_list, null);
			holder.infoView = (TextView) convertView
					.findViewById(R.id.info_tx_item_notice);
			holder.addTimeView = (TextView) convertView
					.findViewById(R.id.addTime_tx_item_notice);
			convertView.setTag(holder);
		} else {
			holder = (NoticeHolder) convertView.getTag();
		}
		// A null field shows as empty text in the TextView.
		holder.addTimeView.setText(items.get(position).add_time);
		holder.infoView.setText(items.get(position).info);
		return convertView;
	}
}
