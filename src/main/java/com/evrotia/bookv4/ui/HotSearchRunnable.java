/*
 * Builds a SearchKeySyncTask on the given context and calls syncSearchKeys on whichever thread
 * runs this.
 */
package com.evrotia.bookv4.ui;

import android.content.Context;

import com.evrotia.bookv4.task.SearchKeySyncTask;

/**
 * 搜索关键字的同步Runnable
 *
 */
public class HotSearchRunnable implements Runnable {
	final Context activity;

	public HotSearchRunnable(Context searchActivity) {
		activity = searchActivity;
	}

	@Override
	public void run() {
		SearchKeySyncTask searchKeySyncTask = new SearchKeySyncTask(activity);
		searchKeySyncTask.syncSearchKeys();
	}
}
