/*
 * Caches the views of one reply row, including the content layout and the report icon.
 */
package com.evrotia.bookv4.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ReplyHolder {
	final ReplyAdapter adapter;
	ImageView reportButton;
	ImageView avatar;
	TextView contentText;
	TextView nameText;
	TextView timeText;
	RelativeLayout contentLayout;

	ReplyHolder(ReplyAdapter adapter) {
		this.adapter = adapter;
	}
}
