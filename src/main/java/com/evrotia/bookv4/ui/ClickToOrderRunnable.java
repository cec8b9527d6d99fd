/*
 * Submits an order for a page position on the UI thread, unless an order is already in progress.
 */
package com.evrotia.bookv4.ui;

import android.view.View;

class ClickToOrderRunnable implements Runnable {
	
	JsOrderBridge bridge;
	
	int position;
	
	ClickToOrderRunnable(JsOrderBridge bdg,int pos){
		 this.bridge = bdg;
		 position = pos;
	}
	
	@Override
	public void run() {
		// payAvailable works as a one-order gate: it is cleared here before submitOrder, and the
		// result handlers set it true again, so repeated taps cannot submit twice.
		if (bridge.activity.payAvailable) {
			bridge.activity.progressBar.setVisibility(View.VISIBLE);
			bridge.activity.payAvailable = false;
			bridge.activity.submitOrder(bridge.activity.ggId, position);
		}
	}

}
