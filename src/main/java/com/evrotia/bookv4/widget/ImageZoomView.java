package com.evrotia.bookv4.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evrotia.bookv4.task.ScaleState;

import java.util.Observable;
import java.util.Observer;

/**
 * Draws a bitmap as its ScaleState says: at base scale 1 the bitmap fits the view, and the point
 * at fractions (scale, pivot) of the bitmap's width and height sits at the view's centre. It
 * redraws whenever the state notifies its observers.
 */
public class ImageZoomView extends View implements Observer {

	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final RectF dst = new RectF();
	private Bitmap bitmap;
	private ScaleState state;

	public ImageZoomView(Context context) {
		super(context);
	}

	public ImageZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(Bitmap bitmap) {
		this.bitmap = bitmap;
		invalidate();
	}

	public void setZoomState(ScaleState state) {
		if (this.state != null) {
			this.state.deleteObserver(this);
		}
		this.state = state;
		state.addObserver(this);
		invalidate();
	}

	@Override
	public void update(Observable observable, Object data) {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null || bitmap.isRecycled() || state == null) {
			return;
		}
		int bw = bitmap.getWidth();
		int bh = bitmap.getHeight();
		float zoom = Math.min(getWidth() / (float) bw, getHeight() / (float) bh) * state.getBaseScale();
		float left = getWidth() / 2f - state.getScale() * bw * zoom;
		float top = getHeight() / 2f - state.getPivot() * bh * zoom;
		dst.set(left, top, left + bw * zoom, top + bh * zoom);
		canvas.drawBitmap(bitmap, null, dst, paint);
	}
}
