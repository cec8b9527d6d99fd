/*
 * Turns touches on the reading page into page turns for BookReadActivity, keeping all gesture
 * state in that activity's fields. A down resets the state and records the start x, and a centre
 * tap opens the menu. The first move beyond 2 pixels picks a direction and turns the page once;
 * later moves and the up pass the drag offset to the PageFlipView. A tap without a drag turns the
 * page by which half of the screen was touched.
 */
package com.evrotia.bookv4.ui;

import android.view.MotionEvent;
import android.view.View;

import com.evrotia.bookv4.widget.PageFlipView;

class ReadPageTouchListener implements View.OnTouchListener {
	
	final BookReadActivity activity;
	ReadPageTouchListener(BookReadActivity activity){
		this.activity = activity;
	}
	

	/**
	 * 页面点击事件
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (activity.readView == null) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
			// 从屏幕边缘开始的触摸直接消费
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// While the flip animation still runs, the down is not taken and the gesture state is
			// kept.
			if (!((PageFlipView) activity.pageView).getScrollerIsFinish()) {
				return false;
			}
			activity.isLoadingFlag = false;
			activity.isPendingFlip = false;
			activity.scrollOffset = 0;
			int scrollDirY = (int) event.getY();
			activity.scrollPercent = (int) event.getX();
			// The centre box is screenWidth/3 on each side around the screen centre; at 1080x1920
			// it spans x 360 to 720 and y 780 to 1140.
			int viewRegionHeight = activity.screenWidth / 3;
			int viewRegionWidth = activity.screenWidth / 3;
			// 点击屏幕中央区域
			if (activity.scrollPercent <= activity.screenWidth / 2 + viewRegionWidth / 2 && activity.scrollPercent >= activity.screenWidth / 2 - viewRegionWidth / 2
					&& scrollDirY <= activity.screenHeight / 2 + viewRegionHeight / 2 && scrollDirY >= activity.screenHeight / 2 - viewRegionHeight / 2) {
				activity.preloadMenu(false, activity.readView.currentMenuId, 1, false);
				return false;
			}
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Start x minus current x, so a leftward drag is positive, sets flipBackward and turns
			// to the next page.
			activity.scrollOffset = (int) (activity.scrollPercent - event.getX());

			if (Math.abs(activity.scrollOffset) > 2) {
				if (!activity.isPendingFlip) {

					if (activity.scrollOffset < 0)
						activity.flipBackward = false;
					else
						activity.flipBackward = true;

					if (activity.flipBackward) {
						if (!activity.dragInProgress) {
							activity.turnToNext();
						}

					} else {
						if (!activity.dragInProgress) {
							activity.turnToPrevious();
						}

					}
					activity.isPendingFlip = true;
					return true;
				} else {
					// Drag offsets reach the flip view only once isLoadingFlag is set, and a drag
					// toward the previous page also needs a previous chapter.
					if (!activity.flipBackward && activity.hasPrevMenu && activity.isLoadingFlag) {
						((PageFlipView) activity.pageView).doTouchEvent(activity.flipBackward, false, activity.scrollOffset);
					} else if (activity.flipBackward && activity.isLoadingFlag) {
						((PageFlipView) activity.pageView).doTouchEvent(activity.flipBackward, false, activity.scrollOffset);
					}
				}

			} else {
				activity.scrollOffset = 0;
			}
		}

		if (event.getAction() == MotionEvent.ACTION_UP) {
			System.out.println(activity.scrollOffset + "========" + activity.isPendingFlip);
			if (!activity.isPendingFlip) {
				// A tap right of the middle (x > screenWidth/2) turns to the next page, any other
				// tap to the previous one.
				activity.flipBackward = activity.scrollPercent > activity.screenWidth / 2;
				if (activity.flipBackward) {
					if (!activity.dragInProgress) {
						activity.turnToNext();
					}

				} else {
					if (!activity.dragInProgress) {
						activity.turnToPrevious();
					}

				}
			}
			// Passing true ends the drag-driven flip; a previous-page drag with no previous
			// chapter gets no end call.
			if (activity.scrollOffset != 0 && activity.isPendingFlip) {
				if (!activity.flipBackward && activity.hasPrevMenu) {
					((PageFlipView) activity.pageView).doTouchEvent(activity.flipBackward, true, activity.scrollOffset);
				} else if (activity.flipBackward) {
					((PageFlipView) activity.pageView).doTouchEvent(activity.flipBackward, true, activity.scrollOffset);
				}

			}
		}

		return true;
	}

}
