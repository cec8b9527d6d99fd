package com.evrotia.bookv4.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView subclass with a helper for scrolling to a point
 * 
 */
public class TryPullToRefreshScrollView extends ScrollView {

	static final String TAG = TryPullToRefreshScrollView.class.getSimpleName();

	public TryPullToRefreshScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public TryPullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TryPullToRefreshScrollView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {}


	/*
	 * Posts the scroll so it runs after the current layout pass
	 */
	public static void ScrollToPoint(final View scroll, final View inner,final int e) {
		// new Handler() binds to the calling thread's Looper, so the caller must be on a thread
		// that has one. The task runs on a later pass of that loop.
		Handler mHandler = new Handler();
		mHandler.post(new ScrollToBottomTask(scroll, inner, e));
	}

}
