/*
 * Posted with a delay by ReadSettingsPopup.orderChapter when auto-buy is not on. It leaves full
 * screen and opens OrderActivity for result (request code 20110), passing the book, its id, the
 * chapter id and a flag marking the order as not automatic.
 */
package com.evrotia.bookv4.ui;

import android.content.Intent;
import android.os.Bundle;

class OrderStartRunnable implements Runnable {
	
	final ReadSettingsPopup owner;
	final int menuId;
	
	OrderStartRunnable(ReadSettingsPopup owner, int menuId){
		this.owner = owner;
		this.menuId = menuId;
	}

	@Override
	public void run() {
		owner.exitFullscreen();
		Intent intent = new Intent(owner.activity, OrderActivity.class);
		intent.putExtra("bookInfo", owner.bookInfo);
		Bundle bundle = new Bundle();
		bundle.putInt("bookid", owner.bookInfo.BookId);
		bundle.putInt("menuid", menuId);
		bundle.putString("auto_order", "no_auto_order");
		intent.putExtras(bundle);
		owner.activity.startActivityForResult(intent, 20110);
		owner.activity.overridePendingTransition(2130968594, 2130968577);
	}

}
