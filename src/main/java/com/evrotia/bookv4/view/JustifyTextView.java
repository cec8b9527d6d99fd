package com.evrotia.bookv4.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * @ClassName: JustifyTextView
 * @Description: 文本两端对齐TextView
 * 
 * 
 */
public class JustifyTextView extends TextView {

	/**
	 * @Fields: viewWidth 控件宽度，单行的基线高度
	 */
	private int viewWidth, baseline;

	/**
	 * 控件构造方法
	 * 
	 * @param context
	 * @param attrs
	 */
	public JustifyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 绘制一个两端对齐的字符串
	 * 
	 * @param canvas
	 *            控件画布
	 * @param start
	 *            字符串开始位置
	 * @param line
	 *            要绘制的字符串
	 * @param length
	 *            字符串长度
	 */
	private void drawJustifiedLine(Canvas canvas,int start, String line, float length) {
		float start_position = 0;
		// isIndented needs more than three characters, so at least two remain after the two
		// leading spaces are cut and the division below never divides by zero.
		if (isIndented(start, line)) {

			// 缩进2个字符宽度的空白
			canvas.drawText("  ", start_position, baseline, getPaint());
			start_position = start_position
					+ StaticLayout.getDesiredWidth("  ", getPaint());
			// 实际绘制的字符串去掉前两个字符
			line = line.substring(2);
		}
		// 计算平均间隔
		float average = (viewWidth - length) / line.length() - 1; // 我们承认最后一个字后是有间距的
		// 逐字绘制并计算左边距的增长
		for (int i = 0; i < line.length(); i++) {
			String c = String.valueOf(line.charAt(i));
			float cw = StaticLayout.getDesiredWidth(c, getPaint());
			canvas.drawText(c, start_position, baseline, getPaint());
			// Each character advances by its own width plus the shared gap, so wide and narrow
			// glyphs keep their widths.
			start_position += (cw + average);
		}
	}

	/**
	 * 判断是否缩进2两个字符
	 * 
	 * @param start
	 *            字符开始位置
	 * @param line
	 *            要绘制的字符串
	 */
	private boolean isIndented(int start, String line) {
		return line.length() > 3 && line.charAt(0) == ' '
				&& line.charAt(1) == ' ';
	}

	/**
	 * 判断是否需要两端对齐
	 * 
	 * @param line
	 *            要绘制的字符串
	 */
	private boolean needsJustify(String line) {
		// Empty lines and lines ending in a newline, which are paragraph ends, are drawn as-is and
		// not stretched.
		return line.length() != 0 && line.charAt(line.length() - 1) != '\n';
	}

	/**
	 * @Description：重写了父类的绘制，逐行进行文字绘制
	 * 
	 * @param canvas
	 *            控件画布
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// super.onDraw is not called, so only the text drawn here appears. Line breaks still come
		// from the TextView's own layout.
		TextPaint paint = this.getPaint();
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();
		viewWidth = getMeasuredWidth();
		// Text must be plain, because the cast needs getText to return a String.
		String text = (String) getText();
		// 初始化基线
		baseline = 0;
		// The first baseline sits one text size below the top, and each later line adds
		// getLineHeight.
		baseline += getTextSize();
		float length = 0;
		Layout layout = getLayout();
		// 逐行绘制
		for (int i = 0; i < layout.getLineCount(); i++) {
			int start = layout.getLineStart(i); // 当前行开始位置
			int end = layout.getLineEnd(i); // 当前行结束位置
			String line = text.substring(start, end); // 当前行要绘制的字符串
			length = StaticLayout.getDesiredWidth(text, start, end, getPaint()); // 计算当前行文字占用的宽度
			if (i < layout.getLineCount() - 1 && needsJustify(line)) { // 判断是否需要两端对齐处理
				drawJustifiedLine(canvas, start, line, length);
			} else {
				canvas.drawText(line, 0, baseline, paint);
			}
			baseline += getLineHeight();
		}
	}

	/**
	 * @Description：重写了父类的onLayout
	 * @param changed
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 * 
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

}
