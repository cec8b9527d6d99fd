/*
 * Caches one calendar cell's day text, status text, gift icon and container, found once per
 * inflated view.
 */
package com.evrotia.bookv4.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class CalendarDayHolder {
	TextView dayView;
	TextView statusView;
	ImageView giftIcon;
	RelativeLayout container;
}
