/*
 * A LinearLayout that inflates a layout holding a description TextView, an operation text and an
 * icon, and limits the description to two lines. setDesc and a click on the description row both
 * clear flag, remove the ellipsis and request a layout. Each onLayout then posts a
 * CollapsibleTextRunnable for this view after 100 ms.
 */
package com.evrotia.bookv4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.bookv4.R;

public class CollapsibleTextView extends LinearLayout implements
		View.OnClickListener {
	private static final int COLLAPSIBLE_STATE_NONE = 0;
	private static final int COLLAPSIBLE_STATE_SHRINKUP = 1;
	private static final int COLLAPSIBLE_STATE_SPREAD = 2;
	private static final int DEFAULT_MAX_LINE_COUNT = 2;
	static final String TAG = CollapsibleTextView.class.getSimpleName();
	boolean flag;
	LinearLayout desc_layout;
	TextView desc;
	TextView descOp;
	ImageView desc_op_iv;
	String shrinkup;
	String spread;
	int mState;

	public CollapsibleTextView(Context context) {
		this(context, null);
	}

	public CollapsibleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// In the layout editor the constructor returns early, so desc and the other child fields
		// stay null.
		if (isInEditMode())
			return;
		shrinkup = context.getString(R.string.up_text);
		spread = context.getString(R.string.down_text);
		View view = inflate(context, R.layout.control_collapsible_textview,
				this);
		view.setPadding(0, -1, 0, 0);
		desc = (TextView) view.findViewById(R.id.desc);
		descOp = (TextView) view.findViewById(R.id.desc_op_text_spread);
		desc_layout = (LinearLayout) view.findViewById(R.id.desc_layout);
		desc_op_iv = (ImageView) view.findViewById(R.id.desc_op_iv);
		// The literal 2 has the same value as DEFAULT_MAX_LINE_COUNT.
		desc.setMaxLines(2);
		desc_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// This is the same reset that setDesc performs; the layout it requests leads onLayout to
		// post the runnable again.
		flag = false;
		desc.setEllipsize(null);
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// A new runnable is posted on every layout pass, including the passes requested by setDesc
		// and onClick.
		postDelayed(new CollapsibleTextRunnable(this), 100);
	}

	public final void setDesc(CharSequence s) {
		desc.setText(s);
		// 2 is the value of COLLAPSIBLE_STATE_SPREAD.
		mState = 2;
		// For null or empty text, the text and mState are still set, but no relayout is requested.
		if(s == null || "".equals(s))
			return ;
		
		flag = false;
		desc.setEllipsize(null);
		requestLayout();
	}

	/**
	 * Same as the single-argument setDesc, except that the BufferType is passed on to setText.
	 */
	public final void setDesc(CharSequence s, TextView.BufferType b) {
		desc.setText(s, b);
		mState = 2;
		if(s == null || "".equals(s))
			return ;
		
		flag = false;
		desc.setEllipsize(null);
		requestLayout();
	}

}
