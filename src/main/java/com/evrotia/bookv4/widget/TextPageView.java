/*
 * Draws a fixed two-sentence page: the background color, the lines of m_lines stacked from the top
 * margin, and a stroked frame over the given width and height. Font size, padding and colors come
 * from public fields and setters. Font size starts at 0, so it must be set before the text becomes
 * visible.
 */
package com.evrotia.bookv4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.evrotia.bookv4.R;

import java.util.List;
import java.util.Vector;

public class TextPageView extends View {
	public float m_fontSize = 0;
	private float m_fontpadding = 0;
	public int m_backColor = Color.rgb(242, 242, 218);
	public int m_textColor = Color.rgb(22, 22, 22);
	public int m_rectColor = Color.rgb(191, 191, 191);
	private float marginWidth = 10;
	private float marginHeight = 10;
	private Vector<String> m_lines = new Vector<String>();
	private int width,height;
	Paint paint;
	private int paintWidth;
	/**
	 * This constructor leaves m_lines empty and width and height at 0. It also sets the frame
	 * stroke from paintWidth while that is still 0, which gives a hairline.
	 */
	public TextPageView(Context context) {
		super(context);
		paint = new Paint();
		paint.setColor(m_rectColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(paintWidth);
	}
	
	/**
	 * Both sentences come from string resources, and the padding dimension serves as both margins.
	 * Dimensions are truncated to whole pixels.
	 */
	public TextPageView(Context context,int width,int height) {
		super(context);
		this.width = width;
		this.height = height;
		m_lines.add(0, context.getString(R.string.sentence_one));
		m_lines.add(1, context.getString(R.string.sentence_two));
		paintWidth = (int)context.getResources().getDimension(R.dimen.chapter_rect_paint);
		marginWidth = (int)context.getResources().getDimension(R.dimen.chapter_rect_paint_padding);
		marginHeight = (int)context.getResources().getDimension(R.dimen.chapter_rect_paint_padding);
		paint = new Paint();
		paint.setColor(m_rectColor);  
        paint.setStyle(Paint.Style.STROKE);  
        paint.setStrokeWidth(paintWidth);
	}

	public int getM_backColor() {
		return m_backColor;
	}

	public float getM_fontSize() {
		return m_fontSize;
	}

	public float getM_fontpadding() {
		return m_fontpadding;
	}

	public int getM_textColor() {
		return m_textColor;
	}


	@Override
	protected void onDraw(Canvas canvas) {
		// 创建画笔
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTextSize(getM_fontSize());
		paint.setColor(getM_textColor());

		// With no lines, the background is not filled either; only the frame is drawn.
		if (m_lines.size() > 0) {
			// 绘制页面内容 背景和文字，第一行首坐标
			canvas.drawColor(getM_backColor());
			drawLines(canvas, m_lines, paint, marginWidth, marginHeight, getM_fontSize(), getM_fontpadding());
		}

		// 保存画布状态
		canvas.save();
			
		// The stroke is centered on the rectangle's edge, so half of it falls outside the 0,0 to
		// width,height bounds.
		canvas.drawRect(0, 0, width, height, this.paint);
		
		// 恢复画布状态
		canvas.restore();
	}

	/**
	 * Draws lines from the top down; each baseline is one font size below the last, plus the
	 * padding between lines. The reader's page factories draw their pages with it too.
	 */
	static void drawLines(Canvas canvas, List<String> lines, Paint paint, float x, float top,
			float fontSize, float fontpadding) {
		float y = top;
		for (int j = 0; j < lines.size(); j++) {
			// For example, top 10, font 20 and padding 5 give baselines at 30, 55 and 80. Padding
			// goes only between lines, never above the first.
			y += fontSize;
			if (j > 0) {
				y += fontpadding;
			}
			canvas.drawText(lines.get(j), x, y, paint);
		}
	}

	public void setM_backColor(int m_backColor) {
		this.m_backColor = m_backColor;
	}

	/**
	 * The setters take ints although the fields are floats, so fractional sizes cannot be set
	 * here. None of them invalidates, so a change shows only on the next redraw.
	 */
	public void setM_fontSize(int m_fontSize) {
		this.m_fontSize = m_fontSize;

	}

	public void setM_fontpadding(int m_fontpadding) {
		this.m_fontpadding = m_fontpadding;
	}

	public void setM_textColor(int m_textColor) {
		this.m_textColor = m_textColor;
	}

}
