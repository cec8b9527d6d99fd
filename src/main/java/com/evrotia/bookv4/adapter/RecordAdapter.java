/*
 * Shows ReachRecord entries, one row each with the record's info text and reach time. The caller's
 * list is used directly, so changes to it appear after notifyDataSetChanged.
 */
package com.evrotia.bookv4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.model.ReachRecord;

import java.util.List;

public class RecordAdapter extends BaseAdapter {

	private List<ReachRecord> records;
	private LayoutInflater inflater;

	public RecordAdapter(Context context, List<ReachRecord> records) {
		this.records = records;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled row takes its RecordViewHolder from the tag, which skips findViewById. Both texts
	 * are set on every bind, so no earlier record's text remains.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RecordViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new RecordViewHolder();
			convertView = inflater.inflate(R.layout.item_score_record, null);
			viewHolder.infoText = (TextView) convertView.findViewById(R.id.score_record_item_info);
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.score_record_item_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (RecordViewHolder) convertView.getTag();
		}
		viewHolder.timeText.setText(records.get(position).reach_time);
		viewHolder.infoText.setText(records.get(position).info);
		return convertView;
	}

}
