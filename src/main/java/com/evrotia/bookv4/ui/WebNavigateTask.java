/*
 * Runnable that leaves the current screen for a web page. A string resource decides the target:
 * QifuWebActivity with only a page id, or WebActivity with page, book and menu ids. Both paths
 * finish the current activity and apply the same transition.
 */
package com.evrotia.bookv4.ui;

import android.content.Intent;
import android.os.Bundle;

class WebNavigateTask implements Runnable{
	final ReadSettingsPopup detailActivity;
	final int menuId;

	WebNavigateTask(ReadSettingsPopup ra, int paramInt) {
		this.detailActivity = ra;
		this.menuId = paramInt;
	}

	public void run() {
		this.detailActivity.exitFullscreen();
		String str = this.detailActivity.activity
				.getString(2131361879);
		// Only these two resource values take the QifuWebActivity path; any other value goes to
		// WebActivity.
		if ((str.equals("100")) || (str.equals("116"))) {
			Intent localIntent2 = new Intent(
					this.detailActivity.activity, QifuWebActivity.class);
			Bundle localBundle2 = new Bundle();
			localBundle2.putInt("pageid", 4);
			localIntent2.putExtras(localBundle2);
			this.detailActivity.activity
					.startActivity(localIntent2);
			this.detailActivity.activity.finish();
			this.detailActivity.activity
					.overridePendingTransition(2130968590,
							2130968577);
			// The early return is needed because this branch has already finished the activity and
			// set the transition itself.
			return;
		} else {
			Intent localIntent1 = new Intent(
					this.detailActivity.activity, WebActivity.class);
			Bundle localBundle1 = new Bundle();
			localBundle1.putInt("pageid", 4);
			localBundle1.putInt("bookid",
					this.detailActivity.bookInfo.BookId);
			localBundle1.putInt("menuid", this.menuId);
			localIntent1.putExtras(localBundle1);
			this.detailActivity.activity.startActivity(localIntent1);
		}
		this.detailActivity.activity.finish();
		this.detailActivity.activity.overridePendingTransition(
				2130968590, 2130968577);
	}
}
