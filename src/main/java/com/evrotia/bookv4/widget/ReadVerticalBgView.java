package com.evrotia.bookv4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 竖排阅读的背景, in the page factory's style or night colour.
 */
public class ReadVerticalBgView extends View {

	public ReadVerticalBgView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void update(BookVerticalPageFactory factory) {
		setBackgroundColor(factory.m_backColor);
	}
}
