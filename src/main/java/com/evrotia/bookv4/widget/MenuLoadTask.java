/*
 * Looks up the saved reading record for bookId and copies its chapter id, as text, and its percent
 * into FragmentBookMenu. It then calls requestData(false) whether or not a record was found.
 */
package com.evrotia.bookv4.widget;

import com.evrotia.bookv4.task.ReadHistoryTask;

/**
 * 目录加载任务
 */
class MenuLoadTask implements Runnable {
	final FragmentBookMenu menuFragment;
	
	MenuLoadTask(FragmentBookMenu menu) {
		menuFragment = menu;
	}
	
	public void run() {
		menuFragment.bookhis = new ReadHistoryTask().findHistoryRecord(menuFragment.bookId);
		if (menuFragment.bookhis != null) {
			menuFragment.lastReadMenu = String.valueOf(menuFragment.bookhis.menu_id);
			if (menuFragment.lastReadMenu != null) {
				menuFragment.percent = menuFragment.bookhis.percent;
			}
		}
		menuFragment.requestData(false);
	}
}
