/*
 * Runnable that opens OrderActivity for the popup's current book, passing the book info, book id,
 * menu id and an auto_order flag. The popup's retryCount decides whether a run launches the order
 * screen or clicks the error view's refresh button instead.
 */
package com.evrotia.bookv4.ui;

import android.content.Intent;
import android.os.Bundle;

import com.evrotia.bookv4.widget.ErrMsgView;

class OrderLaunchTask implements Runnable {
	final ReadSettingsPopup detailActivity;
	final ErrMsgView errorView;
	final int menuId;

	OrderLaunchTask(ReadSettingsPopup paramReadSettingsPopup,
			ErrMsgView paramErrMsgView, int paramInt) {
		this.detailActivity = paramReadSettingsPopup;
		this.errorView = paramErrMsgView;
		this.menuId = paramInt;
	}

	public void run() {
		// Past three retries the refresh button is clicked and the counter keeps growing; only the
		// launch branch below sets it back to zero.
		if (this.detailActivity.retryCount > 3) {
			this.errorView.refreshBt.performClick();
			this.detailActivity.retryCount++;
			return;
		} else {
			// Removes any still-queued posts of this same task so it cannot fire again after the
			// launch.
			this.detailActivity.handler.removeCallbacks(this);
			this.detailActivity.exitFullscreen();

			Intent localIntent = new Intent(
					this.detailActivity.activity, OrderActivity.class);
			localIntent.putExtra("bookInfo",
					this.detailActivity.bookInfo);
			Bundle localBundle = new Bundle();
			localBundle.putInt("bookid",
					this.detailActivity.bookInfo.BookId);
			localBundle.putInt("menuid", this.menuId);
			localBundle.putString("auto_order", "no_auto_order");
			localIntent.putExtras(localBundle);
			this.detailActivity.activity
					.startActivityForResult(localIntent, 20110);
			this.detailActivity.activity
					.overridePendingTransition(2130968594, 2130968577);
			this.detailActivity.retryCount = 0;
		}
	}
}
