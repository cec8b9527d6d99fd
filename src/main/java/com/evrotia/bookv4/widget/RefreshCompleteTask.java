/*
 * Runnable that ends a pull-to-refresh by calling the list view's onRefreshComplete when it runs.
 */
package com.evrotia.bookv4.widget;

class RefreshCompleteTask implements Runnable {
	
	final PullToRefreshListView listView;

	RefreshCompleteTask(PullToRefreshListView listView) {
		this.listView=listView;
	}

	@Override
	public void run() {
		listView.onRefreshComplete();
	}
	
}
