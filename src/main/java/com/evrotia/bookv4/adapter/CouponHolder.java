/*
 * Holds one coupon row's views so that getView finds them only once.
 */
package com.evrotia.bookv4.adapter;

import android.widget.Button;
import android.widget.TextView;

class CouponHolder {
	Button actionButton;
	TextView infoView;
	TextView receiveTimeView;
	TextView titleView;
}
