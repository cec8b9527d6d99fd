/*
 * Holds an app row's icon, name and download button views.
 */
package com.evrotia.bookv4.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class SoftHolder {
	ImageView iconView;
	TextView nameView;
	Button actionButton;
}
