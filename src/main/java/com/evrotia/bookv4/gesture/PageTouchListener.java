/*
 * Turns touches on a page view into changes to a shared ScaleState and then notifies its
 * observers. A one-finger drag shifts scale and pivot by the drag distance measured as a fraction
 * of the view's size. A two-finger pinch multiplies the base scale by a factor taken from the
 * change in finger gap. setPageModel must be called before the first move event arrives.
 */
package com.evrotia.bookv4.gesture;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.evrotia.bookv4.task.ScaleState;

public class PageTouchListener implements View.OnTouchListener {
	
	private TouchMode mode = TouchMode.PAN;
	private ScaleState pageModel;
	private float lastX;
	private float lastY;
	
	private float lastGap;
	
	private float distance(float x0, float x1, float y0, float y1) {
		return (float) (Math.pow(Math.pow(x0 - x1, 2) + Math.pow(y0 - y1, 2), 0.5));
	}
    
	public void setPageModel(ScaleState pageModel) {
		this.pageModel = pageModel;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
        // Perform tasks for the given action.
        int action = event.getAction();
        int pointCount = event.getPointerCount();
        if (pointCount == 1){
        	float x = event.getX();
        	float y = event.getY();
        	switch(action) {
        	case MotionEvent.ACTION_DOWN:
        		lastX = x;
        		lastY = y;
        		break;
        	case MotionEvent.ACTION_MOVE:
        		// Example: a 100 px drag to the right in a 1000 px wide view gives dx 0.1, so
        		// scale drops by 0.1.
        		float dx = (x - lastX) / v.getWidth();
        		float dy = (y - lastY) / v.getHeight();
        		pageModel.setScale(pageModel.getScale() - dx);
        		pageModel.setPivot(pageModel.getPivot() - dy);
        		pageModel.notifyObservers();
        		lastX = x;
        		lastY = y;
        		break;
        	case MotionEvent.ACTION_UP:
        		break;
        	}
        }
        if (pointCount == 2) {
        	float x0 = event.getX(0);
        	float y0 = event.getY(0);
        	float x1 = event.getX(1);
        	float y1 = event.getY(1);
        	float gap = distance(x0, x1, y0, y1);
        	switch(action) {
        	case MotionEvent.ACTION_POINTER_1_DOWN:
        	case MotionEvent.ACTION_POINTER_2_DOWN:
        		lastGap = gap;
        		break;
        	// The finger that stays down becomes the one-finger reference, so the next drag starts
        	// from where it is rather than from a stale point.
        	case MotionEvent.ACTION_POINTER_1_UP:
        		lastX = x1;
        		lastY = y1;
        		break;
        	case MotionEvent.ACTION_POINTER_2_UP:
        		lastX = x0;
        		lastY = y0;
        		break;
        	case MotionEvent.ACTION_MOVE:
        		// Example: a gap going from 200 to 220 gives percentage 0.1 and a factor of 5^0.1,
        		// about 1.17. Going from 200 to 180 gives about 0.85.
        		float percentage = (gap - lastGap) / lastGap;
        		float m = (float) Math.pow(20, percentage);	
        		Log.d("Gap", String.valueOf(m));
        		pageModel.setBaseScale(pageModel.getBaseScale() * (float) Math.pow(5, percentage));
        		pageModel.notifyObservers();
        		lastGap = gap;
        		break;
        	}
        }
        // Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
        // coming to this listener.
        return true;
	}
}
