/*
 * Draws a two-state switch from two bitmaps. Each ACTION_DOWN flips the state and reports it to
 * the listener, while setChecked sets the state without reporting it. The state is mirrored in
 * nowX, and onDraw chooses the bitmap by comparing nowX with half the width of the "on" bitmap.
 */
package com.evrotia.bookv4.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 用开、关两张图片绘制的开关按钮
 * 
 */

public class ReaderSwitchButton extends View {

	private Bitmap bg_on;
	private Bitmap bg_off;
	private Matrix matrix = new Matrix();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float nowX;
	private boolean nowStatus = false;

	private SwitchChangeListener listener;

	public ReaderSwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
		init();
	}

	public ReaderSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		init();
	}

	public ReaderSwitchButton(Context context) {
		super(context);
		setWillNotDraw(false);
		init();
	}

	/**
	 * Both bitmaps are decoded once per instance; onDraw and onTouchEvent call getWidth on them,
	 * so a failed decode (null) throws there.
	 */
	public void init() {
		bg_on = BitmapFactory.decodeResource(this.getResources(),
				2130837680);
		bg_off = BitmapFactory.decodeResource(this.getResources(),
				2130837681);
		this.setOnTouchListener(new SwitchTouchListener(this));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// With an 80px "on" bitmap, nowX=0 is below 40 and draws off, and nowX=80 draws on.
		// setChecked(true) uses bg_off's width, which draws on only if that width is at least half
		// of bg_on's.
		if (nowX < (bg_on.getWidth() / 2))
			canvas.drawBitmap(bg_off, matrix, paint);
		else
			canvas.drawBitmap(bg_on, matrix, paint);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (nowStatus) {
				nowStatus = false;
				nowX = 0;
			} else {
				nowStatus = true;
				nowX = bg_on.getWidth();
			}
			if (listener != null) {
				listener.OnChanged(this, nowStatus);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		// Runs for every action, including MOVE and UP, which change no state.
		invalidate();
		return super.onTouchEvent(event);
	}

	/**
	 * Does not call the listener, unlike a touch toggle.
	 */
	public void setChecked(boolean checked) {
		nowStatus = checked;
		if (nowStatus) {
			nowX = bg_off.getWidth();
		} else {
			nowX = 0;
		}
		invalidate();
	}

	public void setOnChangedListener(SwitchChangeListener listener) {
		this.listener = listener;
	}
}
