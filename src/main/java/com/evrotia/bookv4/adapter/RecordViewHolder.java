/*
 * Caches the info and time text views of one record row.
 */
package com.evrotia.bookv4.adapter;

import android.widget.TextView;

class RecordViewHolder {
	TextView infoText;
	TextView timeText;
}
