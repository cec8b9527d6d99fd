/*
 * Holds the views of one plugin row; they are found once at inflation and stored as the row's tag
 * for reuse by BookRackAdapter.getView.
 */
package com.evrotia.bookv4.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

class BookRackViewHolder {
	TextView statusText;
	RelativeLayout actionLayout;
	TextView titleText;
	ProgressBar progressBar;
	ImageView actionIcon;
	ImageView checkIcon;
}
