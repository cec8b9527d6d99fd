package com.evrotia.bookv4.widget;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.model.DrawableIds;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the face keys "[k]" that FragmentExpression inserts as their images. Keys count 20 faces
 * per page while the drawables hold 21 per page (the delete slot), so key k is drawable
 * (k-1)/20*21+(k-1)%20.
 */
public class SmileyHelper {

	private static SmileyHelper instance;
	private static final Pattern FACE_KEY = Pattern.compile("\\[(\\d{1,3})\\]");

	public static synchronized SmileyHelper getInstance() {
		if (instance == null) {
			instance = new SmileyHelper();
		}
		return instance;
	}

	/**
	 * Returns the text with every known face key replaced by its image. Null gives "".
	 */
	public CharSequence addSmileySpans(String text) {
		if (text == null) {
			return "";
		}
		Resources res = ReaderApplication.getInstance().getResources();
		int size = res.getDimensionPixelSize(R.dimen.expression_widht_height);
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		Matcher matcher = FACE_KEY.matcher(text);
		while (matcher.find()) {
			int key = Integer.parseInt(matcher.group(1)) - 1;
			int index = key / 20 * 21 + key % 20;
			if (key < 0 || index >= DrawableIds.drawables.length) {
				continue;
			}
			Drawable drawable = res.getDrawable(DrawableIds.drawables[index]);
			drawable.setBounds(0, 0, size, size);
			builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}
}
