package com.evrotia.bookv4.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * A cloud of keywords. Fed keywords are shown by go2Show as clickable TextViews, one per row at a
 * random place in the row, flying in while the ones shown before fly out. The fed keywords stay,
 * so a later go2Show shows them again in new places.
 */
public class KeywordsFlow extends FrameLayout {

	private static final int MAX = 10;
	private static final int[] COLORS = { Color.rgb(235, 97, 0), Color.rgb(0, 153, 204),
			Color.rgb(102, 153, 0), Color.rgb(204, 0, 102), Color.rgb(102, 102, 102) };
	private final List<String> keywords = new ArrayList<String>();
	private final Random random = new Random();
	private long duration = 800;
	private View.OnClickListener itemClickListener;

	public KeywordsFlow(Context context) {
		super(context);
	}

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	/**
	 * The tapped keyword's TextView is passed to the listener.
	 */
	public void setOnItemClickListener(View.OnClickListener listener) {
		itemClickListener = listener;
	}

	/**
	 * Adds a keyword to show; repeats and keywords beyond MAX are dropped.
	 */
	public void feedKeyword(String keyword) {
		if (keywords.size() < MAX && !keywords.contains(keyword)) {
			keywords.add(keyword);
		}
	}

	/**
	 * Shows the fed keywords. Type 1 flies them in from large to their size, other types from
	 * small.
	 */
	public void go2Show(int animType) {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			TextView old = (TextView) getChildAt(i);
			if (old.getVisibility() == View.GONE) {
				removeViewAt(i);
			} else {
				Animation out = createAnimation(1f, animType == 1 ? 0f : 2f, 1f, 0f);
				out.setAnimationListener(new KeywordClickRemover(this, old));
				old.startAnimation(out);
			}
		}
		List<String> shown = new ArrayList<String>(keywords);
		Collections.shuffle(shown, random);
		for (int i = 0; i < shown.size(); i++) {
			TextView txt = new TextView(getContext());
			txt.setText(shown.get(i));
			txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 + random.nextInt(9));
			txt.setTextColor(COLORS[random.nextInt(COLORS.length)]);
			txt.setSingleLine(true);
			txt.setOnClickListener(itemClickListener);
			// Place in the flow, as fractions of the free width and of the height.
			txt.setTag(new float[] { random.nextFloat(), (i + 0.5f) / shown.size() });
			addView(txt, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			txt.startAnimation(createAnimation(animType == 1 ? 2f : 0f, 1f, 0f, 1f));
		}
	}

	private Animation createAnimation(float fromScale, float toScale, float fromAlpha, float toAlpha) {
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new ScaleAnimation(fromScale, toScale, fromScale, toScale,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
		set.addAnimation(new AlphaAnimation(fromAlpha, toAlpha));
		set.setDuration(duration);
		return set;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left - getPaddingLeft() - getPaddingRight();
		int height = bottom - top - getPaddingTop() - getPaddingBottom();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			float[] place = (float[]) child.getTag();
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int x = getPaddingLeft() + (int) (Math.max(0, width - w) * place[0]);
			int y = getPaddingTop() + Math.max(0, Math.min(height - h, (int) (height * place[1]) - h / 2));
			child.layout(x, y, x + w, y + h);
		}
	}
}
