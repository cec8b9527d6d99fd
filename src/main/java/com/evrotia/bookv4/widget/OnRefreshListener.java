/*
 * Single-method callback for a pull-down refresh request.
 */
package com.evrotia.bookv4.widget;

/**
 * 下拉刷新接口
 */
public interface OnRefreshListener {
	public void onRefresh();
}
