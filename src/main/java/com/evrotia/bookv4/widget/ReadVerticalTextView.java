/*
 * Draws one page of the vertical reading list: update stores the factory and this page's lines and
 * requests a redraw, and onDraw hands the lines to TextPageView.drawLines with the factory's font
 * size, colour and line gap.
 */
package com.evrotia.bookv4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * 竖排阅读列表的一页, drawn with the page factory's font, line gap and text colour.
 */
public class ReadVerticalTextView extends View {
	private BookVerticalPageFactory factory;
	private List<String> lines;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ReadVerticalTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void update(BookVerticalPageFactory factory, List<String> lines, boolean selectable, int flag) {
		this.factory = factory;
		this.lines = lines;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Both are needed for drawing, so a view that has not yet been updated stays blank.
		if (factory == null || lines == null) {
			return;
		}
		paint.setTextSize(factory.m_fontSize);
		paint.setColor(factory.m_textColor);
		// The left margin is passed as x and 0 as the starting y, with m_fontSize and
		// m_fontpadding as the size and gap arguments.
		TextPageView.drawLines(canvas, lines, paint, factory.marginWidth, 0, factory.m_fontSize, factory.m_fontpadding);
	}
}
