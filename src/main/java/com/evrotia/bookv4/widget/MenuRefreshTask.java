/*
 * Runnable that calls FragmentBookMenu.requestData(true), the counterpart of the
 * requestData(false) call in MenuLoadTask.
 */
package com.evrotia.bookv4.widget;

/**
 * 目录刷新任务
 */
class MenuRefreshTask implements Runnable {
	final FragmentBookMenu menuFragment;
	
	MenuRefreshTask(FragmentBookMenu menu) {
		menuFragment = menu;
	}
	
	@Override
	public void run() {
		menuFragment.requestData(true);
	}
}
