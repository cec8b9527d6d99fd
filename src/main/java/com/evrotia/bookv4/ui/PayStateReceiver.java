/*
 * Handles the payment app's result broadcast using the int extra "pay_state". A value of 100 opens
 * PayResultActivity with the ggid, amount and trade code, and shows a short toast. A value of 200
 * shows a long toast, and any other value shows a different short toast. Every branch sets
 * payAvailable true, which allows a new order.
 */
package com.evrotia.bookv4.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

class PayStateReceiver extends BroadcastReceiver {

	QifuWebActivity activity;

	PayStateReceiver(QifuWebActivity atv) {
		this.activity = atv;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// If the "pay_state" key is absent, getInt returns 0, which falls into the last branch.
		int payState = bundle.getInt("pay_state");
		if (payState == 100) {
			Intent i = new Intent(activity, PayResultActivity.class);
			i.putExtra("ggid", activity.app.readerData.ggid);
			// When merchantInfo is null, empty strings are sent for the amount and the trade code.
			i.putExtra("money",
					activity.merchantInfo != null ? activity.merchantInfo.rec_amount
							: "");
			i.putExtra(
					"mer_trade_code",
					activity.merchantInfo != null ? activity.merchantInfo.mer_trade_code
							: "");
			// The result of PayResultActivity comes back to the activity's onActivityResult with
			// request code 13333.
			activity.startActivityForResult(i,
					13333);
			activity.payAvailable = true;
			Toast.makeText(
					activity,
					activity.getResources()
							.getString(2131362137),
					Toast.LENGTH_SHORT).show();
		} else if (payState == 200) {
			Toast.makeText(
					activity,
					activity.getResources().getString(2131362138),
					Toast.LENGTH_LONG).show();
			activity.payAvailable = true;
		} else {
			activity.payAvailable = true;
			Toast.makeText(
					activity,
					activity.getResources().getString(2131362139),
					Toast.LENGTH_SHORT).show();
		}
	}
}
