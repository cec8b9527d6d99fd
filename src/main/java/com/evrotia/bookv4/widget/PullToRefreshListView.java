package com.evrotia.bookv4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView that asks its OnRefreshListener to refresh when pulled down from the top by more
 * than a quarter of its height. onRefreshComplete ends the refresh and allows the next one.
 */
public class PullToRefreshListView extends ListView {

	private OnRefreshListener onRefreshListener;
	private boolean refreshing;
	private float downY = -1;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
	}

	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = isAtTop() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			if (downY >= 0 && !refreshing && onRefreshListener != null && isAtTop()
					&& ev.getY() - downY > getHeight() / 4) {
				refreshing = true;
				onRefreshListener.onRefresh();
			}
			downY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
