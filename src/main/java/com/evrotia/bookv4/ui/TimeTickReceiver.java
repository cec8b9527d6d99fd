/*
 * On each broadcast it receives, refreshes the reader's clock text and redraws the bottom bar with
 * the percent and chapter name of the page at pageIndex.
 */
package com.evrotia.bookv4.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrotia.bookv4.common.StringUtils;

/**
 * 时间消息广播器，刷新当前时间及阅读进度
 *
 */
class TimeTickReceiver extends BroadcastReceiver {
	final BookReadVerticalActivity activity;

	TimeTickReceiver(BookReadVerticalActivity readActivity) {
		activity = readActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (activity.pageFactory != null) {
			// size >= pageIndex + 1 keeps get(pageIndex) in range, e.g. pageIndex 3 needs at least
			// 4 pages. Otherwise, or with a null pageFactory, nothing is updated.
			if (activity.pages.size() >= activity.pageIndex + 1) {
				activity.timeText = StringUtils.formatTime(System.currentTimeMillis());
				activity.bottomView.update(activity.pageFactory, activity.pages.get(activity.pageIndex).getPercent(), activity.timeText,
						activity.pages.get(activity.pageIndex).MenuName);
			}
		}
	}
}
