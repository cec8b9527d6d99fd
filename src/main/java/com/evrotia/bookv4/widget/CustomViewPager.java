/*
 * A ViewPager that, on SDK 10 and below, stops its parent from intercepting touches. It intercepts
 * only when horizontal travel from the down point exceeds move_distance and always reports touches
 * as consumed. On newer SDKs every method simply defers to ViewPager.
 */
package com.evrotia.bookv4.widget;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.common.AppLog;
import com.evrotia.bookv4.common.ReaderApplication;

public class CustomViewPager extends ViewPager {

	private static final String TAG = "CustomViewPager";
	/**
	 * This is set on ACTION_DOWN and read by each later ACTION_MOVE in the same gesture.
	 */
	private float x; // 屏幕滚动左右的X坐标
	/**
	 * Read from the application resources during field initialisation, so ReaderApplication's
	 * instance must exist before any constructor runs.
	 */
	private final float move_distance = ReaderApplication.getInstance().getResources().getDimension(R.dimen.pager_move_distance); // 左右滚动移动的距离
	
	public CustomViewPager(Context context) {
		super(context);
	}
	
	public CustomViewPager(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if( Build.VERSION.SDK_INT<=10 ){
			// The parent is asked on every dispatched event, so it never takes the gesture from
			// this pager.
			getParent().requestDisallowInterceptTouchEvent(true);	
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	* 事件拦截方法，在 SDK 10 及以下仅在左右移动超过距离时拦截
	*/
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean flag = false;
		if( Build.VERSION.SDK_INT<=10 ){
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				x = ev.getX();
				// The superclass is called only for logging, but this still lets ViewPager track
				// the event.
				AppLog.debug(TAG, super.onInterceptTouchEvent(ev)+"   onInterceptTouchEvent   ACTION_DOWN");
				break;
			case MotionEvent.ACTION_UP:
				AppLog.debug(TAG, super.onInterceptTouchEvent(ev)+"   onInterceptTouchEvent     ACTION_UP");
				break;
			case MotionEvent.ACTION_MOVE:
				AppLog.debug(TAG, super.onInterceptTouchEvent(ev)+"   onInterceptTouchEvent    ACTION_MOVE");
				// Each move is checked against the down point and does not stay set. Example:
				// move_distance 20, down at x 100. A move to 125 gives 25 and intercepts; a move
				// to 115 gives 15 and does not.
				if( Math.abs(ev.getX()-x) > move_distance ){   //左右移动允许
					flag = true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				AppLog.debug(TAG, super.onInterceptTouchEvent(ev)+"   onInterceptTouchEvent    ACTION_CANCEL");
				break;
			default:
				break;
			}
			return flag;
		}
		return super.onInterceptTouchEvent(ev);
	}
	
    /**
    * 触摸事件处理，在 SDK 10 及以下总是消费事件
    */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// On SDK 10 and below this returns true whatever ViewPager answers, and the superclass
		// runs only for the four logged actions.
		boolean flag = true;
		if( Build.VERSION.SDK_INT<=10 ){
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				AppLog.debug(TAG, super.onTouchEvent(ev)+"   onTouchEvent   ACTION_DOWN");
				break;
			case MotionEvent.ACTION_UP:
				AppLog.debug(TAG, super.onTouchEvent(ev)+"   onTouchEvent    ACTION_UP");
				break;
			case MotionEvent.ACTION_MOVE:
				AppLog.debug(TAG, super.onTouchEvent(ev)+"   onTouchEvent   ACTION_MOVE");
				break;
			case MotionEvent.ACTION_CANCEL:
				AppLog.debug(TAG, super.onTouchEvent(ev)+"   onTouchEvent     ACTION_CANCEL");
				break;
			default:
				break;
			}
			return flag;
		}
		return super.onTouchEvent(ev);
	}
}
