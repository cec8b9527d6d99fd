/*
 * Callback that MenuMessageHandler invokes after each chapter-list message it handles.
 */
package com.evrotia.bookv4.widget;

/**
 * 刷新监听器
 */
public interface RefreshProgressListener {

	public void onRefreshProgress();

}
