/*
 * Reports a tap on today's unsigned cell: the grid position minus the filler cells gives the day's
 * index, which is sent with its date to the month listener. With 3 filler cells, position 5
 * becomes index 2.
 */
package com.evrotia.bookv4.adapter;

import android.view.View;

/** 点击签到按钮时响应的点击事件 */
class CalendarSignClickListener implements View.OnClickListener {
	private final int position;
	private final CalendarAdapter adapter;

	CalendarSignClickListener(CalendarAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.listener.onSelected(position - adapter.blankDays,
				adapter.items.get(position).date);

	}
}
