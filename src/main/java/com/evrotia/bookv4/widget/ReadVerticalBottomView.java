/*
 * Draws the vertical reader's bottom bar from strings handed to update, using the page factory's
 * info text size, text colour and side margin; nothing is drawn until update has supplied a
 * factory.
 */
package com.evrotia.bookv4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 竖排阅读的底栏: percent on the left, the clock on the right (the title bar shows the chapter).
 */
public class ReadVerticalBottomView extends View {
	private BookVerticalPageFactory factory;
	private String percent;
	private String time;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ReadVerticalBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void update(BookVerticalPageFactory factory, String percent, String time, String menuName) {
		this.factory = factory;
		this.percent = percent;
		this.time = time;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (factory == null) {
			return;
		}
		paint.setTextSize(factory.infoSize);
		paint.setColor(factory.m_textColor);
		// The baseline is placed two thirds of the way down with integer division, so a 40 px bar
		// gives 80 / 3 = 26.
		float y = getHeight() * 2 / 3;
		if (percent != null) {
			canvas.drawText(percent, factory.marginWidth, y, paint);
		}
		if (time != null) {
			// The clock is right-aligned by subtracting its measured width from the right margin,
			// so it ends exactly marginWidth from the edge whatever its length.
			canvas.drawText(time, getWidth() - factory.marginWidth - paint.measureText(time), y, paint);
		}
	}
}
