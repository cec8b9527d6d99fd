/*
 * Holds a notice row's two text views, found once per inflated view.
 */
package com.evrotia.bookv4.adapter;

import android.widget.TextView;

class NoticeHolder {
	TextView addTimeView;
	TextView infoView;
}
