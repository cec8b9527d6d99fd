/*
 * Lays out one month of attendance days as grid cells for a sign-in calendar. The constructor puts
 * invisible filler cells first so that day one falls under its weekday column. getView then styles
 * each cell by comparing its day number with today and by checking its sign and gift flags.
 * Today's unsigned cell and past unsigned cells get click listeners, which read blankDays, items
 * and listener back from this adapter to report the chosen day to a MonthSelectListener.
 */
package com.evrotia.bookv4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.model.AttendanceMonth;
import com.evrotia.bookv4.model.CalendarDay;
import com.evrotia.bookv4.ui.MonthSelectListener;

import java.util.ArrayList;
import java.util.List;

public class CalendarAdapter extends BaseAdapter {

	Context context;
	/**
	 * Filler cells come first, then the month's CalendarDay entries in order, so position minus
	 * blankDays indexes attendanceCalendars.
	 */
	List<CalendarDay> items;
	/**
	 * Day of the month taken from the month string; each visible cell is treated as before, on or
	 * after this value.
	 */
	int today;
	/**
	 * Number of leading filler cells; the click listeners subtract it to turn a grid position back
	 * into a day index.
	 */
	int blankDays;
	MonthSelectListener listener;

	public CalendarAdapter(Context context, AttendanceMonth attendanceMonth,
			MonthSelectListener listener) {
		this.context = context;
		this.listener = listener;
		this.items = new ArrayList<CalendarDay>();
		// The list must be non-empty and the first entry's weekday must parse as an int; with
		// weekday "3", three filler cells come first and day one sits at position 3.
		blankDays = Integer
				.parseInt(attendanceMonth.attendanceCalendars.get(0).weekday);
		// Takes the characters from index 8 onward, which in a yyyy-MM-dd string are the two day
		// digits; a shorter string throws.
		today = Integer.parseInt(attendanceMonth.month.substring(8));
		for (int i = 0; i < blankDays; i++) {
			CalendarDay calendarDay = new CalendarDay();
			calendarDay.visiable = false;
			items.add(calendarDay);
		}
		items.addAll(attendanceMonth.attendanceCalendars);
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
		// A recycled cell brings back its tagged holder, so each branch below must reset every
		// view it styles, or the previous day's look would show through.
		CalendarDayHolder holder = null;
		if (convertView == null) {
			holder = new CalendarDayHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.calendar_day, null);
			holder.dayView = (TextView) convertView.findViewById(R.id.day_text);
			holder.statusView = (TextView) convertView
					.findViewById(R.id.day_status);
			holder.container = (RelativeLayout) convertView
					.findViewById(R.id.container);
			holder.giftIcon = (ImageView) convertView
					.findViewById(R.id.day_icon_gift);
			convertView.setTag(holder);
		} else {
			holder = (CalendarDayHolder) convertView.getTag();
		}
		if (items.get(position).visiable) {
			int day = Integer.parseInt(items.get(position).date.substring(8));
			holder.dayView.setText("" + day);
			if (day == today) {// 当天
				holder.dayView.setTextColor(context.getResources().getColor(
						R.color.tx_sign_now));
				holder.statusView.setTextColor(context.getResources().getColor(
						R.color.tx_sign_now));
				if (items.get(position).is_sign.equals("0")) {// 未签到
					holder.dayView.setBackgroundResource(R.color.bg_sign_now);
					holder.statusView.setText(R.string.tx_sign_now);
					holder.statusView
							.setBackgroundResource(R.color.bg_sign_now);
					// Today's unsigned cell gets a fresh listener bound to this position;
					// disabling the container elsewhere keeps a recycled cell's old listener from
					// firing.
					holder.container.setEnabled(true);
					holder.container
							.setOnClickListener(new CalendarSignClickListener(
									this, position));
				} else {// 已签到
					holder.dayView.setBackgroundResource(R.drawable.bg_signed);
					holder.statusView.setText(context.getResources().getString(
							R.string.tx_signed));
					holder.statusView
							.setBackgroundResource(R.color.bg_sign_now);
					holder.container.setEnabled(false);
				}
			} else {
				int ic_day = Integer.parseInt(items.get(position).date
						.substring(8));
				if (items.get(position).is_sign.equals("0")) {// 未签到
					holder.dayView.setBackgroundResource(R.color.bg_sign_now);
					// Earlier unsigned days stay clickable and go to PastDayClickListener, while
					// later ones are disabled and get an empty status.
					if (ic_day < today) {
						holder.dayView.setTextColor(context.getResources()
								.getColor(R.color.tx_signed));
						holder.statusView.setText(R.string.tx_cannot_signed);
						holder.statusView.setTextColor(context.getResources()
								.getColor(R.color.tx_signed));
						holder.statusView
								.setBackgroundResource(R.color.bg_sign_now);
						holder.container.setEnabled(true);
						holder.container
								.setOnClickListener(new PastDayClickListener(
										this, position));
					} else {
						holder.dayView.setTextColor(context.getResources()
								.getColor(R.color.tx_signed));
						holder.container.setEnabled(false);
						holder.statusView
								.setBackgroundResource(R.color.bg_sign_now);
						holder.statusView.setText("");
						holder.container
								.setBackgroundResource(R.color.bg_sign_now);
					}

				} else {// 已签到
					holder.dayView.setBackgroundResource(R.drawable.bg_signed);
					holder.dayView.setTextColor(context.getResources().getColor(
							R.color.tx_sign_now));
					holder.container.setEnabled(false);
					holder.statusView
							.setBackgroundResource(R.color.bg_sign_now);
					holder.statusView.setText(context.getResources().getString(
							R.string.tx_signed));
					holder.statusView.setTextColor(context.getResources()
							.getColor(R.color.tx_sign_now));
					holder.container
							.setBackgroundResource(R.color.bg_sign_now);
				}
			}
			// is_gift must be non-null; only "1" shows the gift icon, and any other value hides
			// it.
			if (items.get(position).is_gift.equals("1")) {
				holder.giftIcon.setVisibility(View.VISIBLE);
			} else {
				holder.giftIcon.setVisibility(View.GONE);
			}
		} else {
			// Filler cell: clears the text and the gift icon and disables the container, so the
			// cell shows nothing and ignores taps.
			holder.giftIcon.setVisibility(View.GONE);
			holder.dayView.setBackgroundResource(R.color.bg_sign_now);
			holder.dayView.setText("");
			holder.dayView.setBackgroundResource(R.color.bg_sign_now);
			holder.statusView.setText("");
			holder.statusView.setBackgroundResource(R.color.bg_sign_now);
			holder.container.setBackgroundResource(R.color.bg_sign_now);
			holder.container.setEnabled(false);
		}
		return convertView;
	}
}
