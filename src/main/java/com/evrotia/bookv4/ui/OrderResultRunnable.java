/*
 * Dismisses the loading dialog and acts on option: 1 opens the web page, 2 may finish with result
 * 10102, and any other value only dismisses.
 */
package com.evrotia.bookv4.ui;

import android.content.Intent;
import android.os.Bundle;

class OrderResultRunnable implements Runnable {
	final OrderActivity activity;
	final int option;

	OrderResultRunnable(OrderActivity activity, int option) {
		this.activity = activity;
		this.option = option;
	}

	@Override
	public void run() {
		activity.loadingDialog.dismiss();
		if (option == 1) {
			activity.openWebPage();
		} else if (option == 2) {
			// With a non-empty autoOrder, the screen finishes only when it equals "no_auto_order",
			// and the result carries menuid. With it null or empty, the screen finishes without
			// extras.
			if (activity.autoOrder != null && !activity.autoOrder.equals("")) {
				if (activity.autoOrder.equals("no_auto_order")) {
					Intent _it = new Intent();
					Bundle extras = new Bundle();
					extras.putInt("menuid", activity.menuId);
					_it.putExtras(extras);
					activity.setResult(10102, _it);
					activity.finish();
				}
			} else {
				activity.setResult(10102);
				activity.finish();
				activity.overridePendingTransition(2130968577, 2130968577);
			}
		}
	}
}
