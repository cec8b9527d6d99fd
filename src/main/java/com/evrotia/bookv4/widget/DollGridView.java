/*
 * A GridView that measures its height as AT_MOST a very large size, so it grows to fit all its
 * rows instead of being limited by its parent's height.
 */
package com.evrotia.bookv4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class DollGridView extends GridView {
	public DollGridView(Context context) {
		super(context);
	}

	public DollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 is the largest size that fits the 30 size bits of a MeasureSpec; the top
		// two bits hold the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
