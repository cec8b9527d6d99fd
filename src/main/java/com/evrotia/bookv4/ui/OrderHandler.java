/*
 * Handles two results for the order screen. Message 1003 loads the order items and refreshes the
 * price and options. Message 1004 reports the submit outcome through showLoadingDialog and
 * finishLoading.
 */
package com.evrotia.bookv4.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evrotia.bookv4.model.ApiResponse;

import java.util.List;

class OrderHandler implements Handler.Callback {
	final OrderActivity activity;

	OrderHandler(OrderActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1003:
			if (msg.obj != null) {
				activity.orderItems = (List) msg.obj;
				activity.showPrice(activity.payType);
				activity.disableUnavailableOptions();
			}
			// The progress bar is hidden even when no items came back.
			activity.progressBar.setVisibility(View.GONE);
			break;
		case 1004:
			// finishLoading gets 0 for a null result or an ordinary failure, 1 when Content is
			// "no_money", and 2 on success.
			ApiResponse result = (ApiResponse) msg.obj;
			if (result == null) {
				activity.showLoadingDialog(activity.getString(2131362073));
				activity.finishLoading(true, 0);
				return false;
			}
			if (!result.Success) {
				activity.showLoadingDialog(result.ErrorMsg);
				boolean IsNoMoney = result.Content.equals("no_money");
				activity.finishLoading(true, IsNoMoney ? 1 : 0);
				return false;
			}
			if (result.Success) {
				activity.showLoadingDialog(activity.getString(2131362074));
				activity.finishLoading(true, 2);
			}
			break;
		default:
			break;
		}
		return false;
	}
}
