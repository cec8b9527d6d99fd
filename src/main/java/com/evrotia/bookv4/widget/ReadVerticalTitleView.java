/*
 * Draws the vertical reader's title bar. update stores the factory and book name and looks up the
 * chapter name by menu id in the factory's menus, and onDraw paints the two names on one baseline
 * in the info size and text colour.
 */
package com.evrotia.bookv4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evrotia.bookv4.model.MenuItem;

/**
 * 竖排阅读的标题栏: book name on the left, chapter name on the right.
 */
public class ReadVerticalTitleView extends View {
	private BookVerticalPageFactory factory;
	private String bookName;
	private String menuName;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ReadVerticalTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void update(BookVerticalPageFactory factory, String bookName, int menuId) {
		this.factory = factory;
		this.bookName = bookName;
		MenuItem menu = BookPageFactory.findMenu(factory.menus, menuId);
		// An unknown menu id gives an empty name rather than null, so onDraw can measure and draw
		// menuName without a null check.
		menuName = menu != null ? menu.MenuName : "";
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (factory == null) {
			return;
		}
		paint.setTextSize(factory.infoSize);
		paint.setColor(factory.m_textColor);
		// Integer division places the baseline at two thirds of the height; a 48 px bar gives 32.
		float y = getHeight() * 2 / 3;
		if (bookName != null) {
			canvas.drawText(bookName, factory.marginWidth, y, paint);
		}
		// The chapter name is right-aligned by subtracting its measured width, so an empty name
		// draws nothing at the right margin.
		canvas.drawText(menuName, getWidth() - factory.marginWidth - paint.measureText(menuName), y, paint);
	}
}
