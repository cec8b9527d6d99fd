/*
 * Keeps the reader's title and bottom bars in step with the page at the first visible position,
 * and triggers chapter loads at the list edges. onScrollStateChanged loads the previous chapter on
 * a pending turn or at the top while scrolling up, and the next one near the end while scrolling
 * down. autoLoad and loadPending act as one-shot guards that the handler re-arms. When scrolling
 * stops it records pageIndex and submits the menu preview.
 */
package com.evrotia.bookv4.ui;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

/**
 * 监听ListView滑动事件，监听到滑动变化及停止事件后需要进行菜单预载、自动翻页、刷新数据、更新B层等操作。
 *
 */
class ReadScrollListener implements OnScrollListener {

	final BookReadVerticalActivity activity;

	ReadScrollListener(BookReadVerticalActivity readActivity) {
		activity = readActivity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// List position p shows pages entry p - 1, so position 0 is skipped. The size
		// check keeps get(firstVisibleItem - 1) in range; for example, position 3 reads entry 2
		// only when size > 3.
		if (activity.pages.size() != 0 && activity.pages.size() > firstVisibleItem && firstVisibleItem > 0) {
			activity.titleView.update(activity.pageFactory, activity.bookInfo.BookName,
					activity.pages.get(firstVisibleItem - 1).getCurrnetMenuId());
			activity.bottomView.update(activity.pageFactory, activity.pages.get(firstVisibleItem - 1).getPercent(),
					activity.timeText, activity.pages.get(firstVisibleItem - 1).getMenuName());
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (activity.pendingTurn) {
			/* 有挂起的加载上页的操作时，滚动停止后再加载上一章 */
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && activity.autoLoad) {
				activity.autoLoad = false;
				activity.loadPreviousMenu();
			}
		}
		// 当前显示项为第一项时加载上一章
		else if (view.getFirstVisiblePosition() == 0 && activity.scrollDelta < 0) {
			// autoLoad is cleared before loading so later state changes do nothing until the
			// handler sets it back in case 3.
			if (activity.autoLoad) {
				activity.autoLoad = false;
				activity.loadPreviousMenu();
			}
		}
		// 接近列表末尾时预加载下一章数据
		else if (activity.adapter.getCount() == 1) {
			if (view.getLastVisiblePosition() > activity.adapter.getCount() && activity.scrollDelta > 0) {
				// Cleared first; the handler sets loadPending again after a next-chapter message
				// (what 4 or 7).
				if (activity.loadPending) {
					activity.loadPending = false;
					activity.loadNextMenu();
				}
			}
		} else {
			// Otherwise loading starts once the first visible position is within five of the end
			// while scrolling down, e.g. count 30 loads from position 25 on.
			if (view.getFirstVisiblePosition() >= activity.adapter.getCount() - 5 && activity.scrollDelta > 0) {
				if (activity.loadPending) {
					activity.loadPending = false;
					activity.loadNextMenu();

				}
			}

		}

		/** 滚动停止刷新B层数据 **/
		switch (scrollState) {
		// 当列表滚动停止刷新菜单预览
			case OnScrollListener.SCROLL_STATE_IDLE:

				// The first visible position maps to entry position - 1, and position 0 maps to
				// entry 0, so pageIndex always indexes pages.
				if (activity.pages.size() != 0 && activity.pages.size() > view.getFirstVisiblePosition() && view.getFirstVisiblePosition() > 0) {
					activity.pageIndex = view.getFirstVisiblePosition() - 1;
					activity.submitMenuPreview(activity.pageIndex);
				} else if (activity.pages.size() != 0 && view.getFirstVisiblePosition() == 0) {
					activity.pageIndex = 0;
					activity.submitMenuPreview(activity.pageIndex);
				}

				break;
		}

	}

}
