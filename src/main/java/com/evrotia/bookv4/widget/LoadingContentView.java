package com.evrotia.bookv4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载提示: a spinner over a progress text, laid over the page while a chapter loads.
 */
public class LoadingContentView extends LinearLayout {
	public TextView tvprogress;

	public LoadingContentView(Context context) {
		this(context, null);
	}

	public LoadingContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		addView(new ProgressBar(context));
		tvprogress = new TextView(context);
		addView(tvprogress);
	}

	public void SetProgressText(String text) {
		tvprogress.setText(text);
	}
}
