/*
 * A GridView that logs down, up, move and cancel events through AppLog for both interception and
 * touch handling. On SDK 10 and below it never intercepts and always consumes touch events. On
 * newer SDKs it returns whatever GridView decides.
 */
package com.evrotia.bookv4.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

import com.evrotia.bookv4.common.AppLog;

public class CustomGridView extends GridView {

	private static final String TAG = "CustomGridView";
	
	public CustomGridView(Context context) {
		super(context);
	}
	
	public CustomGridView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}
	
	public CustomGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	* 事件拦截方法，在 SDK 10 及以下从不拦截
	*/
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Each logged action calls super here. On API 11+ the return reuses that result, so the
		// superclass handler runs once for these four actions.
		Boolean result = null;
		// getAction is not masked, so pointer actions that carry a pointer index fall through to
		// default and are not logged.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			AppLog.debug(TAG, (result = super.onInterceptTouchEvent(ev))+"   onInterceptTouchEvent   ACTION_DOWN");
			break;
		case MotionEvent.ACTION_UP:
			AppLog.debug(TAG, (result = super.onInterceptTouchEvent(ev))+"   onInterceptTouchEvent     ACTION_UP");
			break;
		case MotionEvent.ACTION_MOVE:
			AppLog.debug(TAG, (result = super.onInterceptTouchEvent(ev))+"   onInterceptTouchEvent    ACTION_MOVE");
			break;
		case MotionEvent.ACTION_CANCEL:
			AppLog.debug(TAG, (result = super.onInterceptTouchEvent(ev))+"   onInterceptTouchEvent    ACTION_CANCEL");
			break;

		default:
			break;
		}
		// On SDK 10 and below the superclass still runs for the four logged actions, but its
		// answer is discarded. For any other action the superclass is not called at all.
		return Build.VERSION.SDK_INT<=10 ? false : result != null ? result : super.onInterceptTouchEvent(ev);
	}

    /**
    * 触摸事件处理，在 SDK 10 及以下总是消费事件
    */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A null result means no logged case ran, so the return on newer SDKs falls back to
		// calling the superclass once.
		Boolean result = null;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			AppLog.debug(TAG, (result = super.onTouchEvent(ev))+"   onTouchEvent   ACTION_DOWN");
			break;
		case MotionEvent.ACTION_UP:
			AppLog.debug(TAG, (result = super.onTouchEvent(ev))+"   onTouchEvent     ACTION_UP");
			break;
		case MotionEvent.ACTION_MOVE:
			AppLog.debug(TAG, (result = super.onTouchEvent(ev))+"   onTouchEvent    ACTION_MOVE");
			break;
		case MotionEvent.ACTION_CANCEL:
			AppLog.debug(TAG, (result = super.onTouchEvent(ev))+"   onTouchEvent    ACTION_CANCEL");
			break;

		default:
			break;
		}
		// This mirrors the intercept logic, but on SDK 10 and below it returns true so that this
		// view keeps receiving the rest of the gesture.
		return Build.VERSION.SDK_INT<=10 ? true : result != null ? result : super.onTouchEvent(ev);
	}
}
