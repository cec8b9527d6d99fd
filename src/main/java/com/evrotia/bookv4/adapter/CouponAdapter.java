/*
 * Shows coupons as rows with a title, a description, a receive time and an action button. The
 * button's label reflects whether the coupon has started and whether it meets its conditions. Each
 * bind attaches a CouponClickListener, which reads the same fields from this adapter and either
 * shows a toast or forwards the position to the DialogClickListener.
 */
package com.evrotia.bookv4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.model.ActivityInfo;
import com.evrotia.bookv4.widget.DialogClickListener;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends BaseAdapter {

	Context context;
	/**
	 * CouponClickListener reads this list by position, so it must match what the list view
	 * currently shows.
	 */
	List<ActivityInfo> coupons;

	DialogClickListener listener;

	/**
	 * Keeps the caller's list by reference, unlike setCoupons. null gives an empty list.
	 */
	public CouponAdapter(Context context, List<ActivityInfo> coupons,
			DialogClickListener listener) {
		this.context = context;
		this.coupons = coupons != null ? coupons : new ArrayList<ActivityInfo>();
		this.listener = listener;
	}

	/**
	 * Copies the given list, so later changes by the caller are not seen; null clears the rows,
	 * and the view is notified either way.
	 */
	public void setCoupons(List<ActivityInfo> coupons) {
		this.coupons = new ArrayList<ActivityInfo>();
		if (coupons != null) {
			this.coupons.addAll(coupons);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return coupons.size();
	}

	@Override
	public Object getItem(int position) {
		return coupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CouponHolder holder = null;
		if (convertView == null) {
			holder = new CouponHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_coupon_list, null);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.title_tx_item_coupon);
			holder.infoView = (TextView) convertView
					.findViewById(R.id.info_tx_item_coupon);
			holder.receiveTimeView = (TextView) convertView
					.findViewById(R.id.receiveTime_tx_item_coupon);
			holder.actionButton = (Button) convertView
					.findViewById(R.id.use_button_item_coupon);
			convertView.setTag(holder);
		} else {
			holder = (CouponHolder) convertView.getTag();
		}
		holder.titleView.setText(coupons.get(position).title);
		holder.infoView.setText(coupons.get(position).info);
		holder.receiveTimeView.setText(coupons.get(position).receive_time);
		// is_start "0" selects the not-started label whatever the conditions are. Otherwise
		// conditions "0" selects not available, and any other value selects available. Both fields
		// must be non-null.
		if (coupons.get(position).is_start.equals("0")) {
			holder.actionButton.setText(context.getResources().getString(
					R.string.tx_coupon_no_start));
		} else {
			if (coupons.get(position).conditions.equals("0")) {
				holder.actionButton.setText(context.getResources().getString(
						R.string.tx_coupon_no_available));
			} else {
				holder.actionButton.setText(context.getResources().getString(
						R.string.tx_coupon_available));
			}
		}
		// The listener is rebuilt on each bind so that a recycled button reports its current
		// position.
		holder.actionButton.setOnClickListener(new CouponClickListener(this,
				position));
		return convertView;
	}

}
