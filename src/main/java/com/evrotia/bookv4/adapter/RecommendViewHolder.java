/*
 * Holds one recommended-app row's views, looked up once at inflation and kept as the row tag.
 */
package com.evrotia.bookv4.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class RecommendViewHolder {
	
	TextView countText;
	TextView nameText;
	TextView titleText;
	TextView sizeText;
	TextView guliButton;
	ImageView logoView;

}
