/*
 * Handles two kinds of messages for QifuWebActivity. Load-progress codes show or hide the progress
 * bar. Message 10005 carries the merchant parameters, which are passed field by field to
 * createPayOrder.
 */
package com.evrotia.bookv4.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evrotia.bookv4.model.PayParams;

class QifuPayHandler extends Handler {
	final QifuWebActivity activity;

	QifuPayHandler(QifuWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (!Thread.currentThread().isInterrupted()) {
			// A code of 40 or more hides the bar and lower codes show it, so the bar disappears
			// once loading reaches 40 percent; 10005 hides it too.
			if (msg.what >= 40) {
				if (activity.progressBar.getVisibility() == View.VISIBLE) {
					activity.progressBar.setVisibility(View.GONE);
				}
			} else {
				if (activity.progressBar.getVisibility() == View.GONE) {
					activity.progressBar.setVisibility(View.VISIBLE);
				}
			}
		}
		if (msg.what == 10005) {
			activity.merchantInfo = (PayParams) msg.obj;
			if (activity.merchantInfo != null) {
				activity.createPayOrder(activity.merchantInfo.mer_code,
						activity.merchantInfo.mer_trade_code, activity.merchantInfo.rec_amount,
						activity.merchantInfo.product_name, activity.merchantInfo.notify_url,
						activity.merchantInfo.sign_type, activity.merchantInfo.sign,
						activity.merchantInfo.ret_params);
			} else {
				// With no parameters, no order is created and payAvailable is set back to true.
				activity.payAvailable = true;
			}
		}
		super.handleMessage(msg);
	}
}
