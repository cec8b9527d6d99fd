package com.evrotia.bookv4.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * A thin refresh bar: while refreshing, the four scheme colours sweep across it in turn, 500 ms
 * each; otherwise it draws nothing.
 */
public class CustomProgress extends View {

	private static final int SWEEP_TIME = 500;
	private final Paint paint = new Paint();
	private int[] colors = new int[4];
	private boolean refreshing;
	private long startTime;

	public CustomProgress(Context context) {
		super(context);
	}

	public CustomProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Takes four colour resource ids.
	 */
	public void setColorScheme(int color1, int color2, int color3, int color4) {
		Resources res = getResources();
		colors = new int[] { res.getColor(color1), res.getColor(color2), res.getColor(color3),
				res.getColor(color4) };
		invalidate();
	}

	public void setRefreshing(boolean refreshing) {
		if (this.refreshing != refreshing) {
			this.refreshing = refreshing;
			startTime = AnimationUtils.currentAnimationTimeMillis();
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!refreshing) {
			return;
		}
		long elapsed = (AnimationUtils.currentAnimationTimeMillis() - startTime) % (SWEEP_TIME * 4);
		int index = (int) (elapsed / SWEEP_TIME);
		// The previous colour fills the bar and the current one grows over it from the left.
		canvas.drawColor(colors[(index + 3) % 4]);
		paint.setColor(colors[index]);
		canvas.drawRect(0, 0, getWidth() * (elapsed % SWEEP_TIME) / (float) SWEEP_TIME, getHeight(), paint);
		invalidate();
	}
}
