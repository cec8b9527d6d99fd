/*
 * Reports a tapped past unsigned day the same way the sign click does: the grid position minus the
 * filler cells, plus that day's date, goes to the month listener.
 */
package com.evrotia.bookv4.adapter;

import android.view.View;

/** 点击过去未签到的日期时响应的点击事件 */
class PastDayClickListener implements View.OnClickListener {
	private final int position;
	private final CalendarAdapter adapter;

	PastDayClickListener(CalendarAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.listener.onSelected(position - adapter.blankDays,
				adapter.items.get(position).date);
	}

}
