package com.evrotia.bookv4.widget;

/**
 * 刷新监听器
 *
 */
public interface RefreshListener {

	/**
	 * 拉动刷新
	 */
	public void onRefresh();

}
