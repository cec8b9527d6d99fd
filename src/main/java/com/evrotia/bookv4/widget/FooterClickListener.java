package com.evrotia.bookv4.widget;

import android.view.View;

/**
 * FragmentBookSearch's result footer: offers the transcoding plugin in a two-button dialog, built
 * once and shown on every tap.
 */
class FooterClickListener implements View.OnClickListener {
	final FragmentBookSearch fragment;

	FooterClickListener(FragmentBookSearch bookSearch) {
		fragment = bookSearch;
	}

	@Override
	public void onClick(View v) {
		if (fragment.dialog == null)
			fragment.dialog = new CommonDialog(fragment.activity, 2131427333, CommonDialog.DIALOG_TEXT_TWO_TEXT_BUTTON, fragment.activity.getString(2131362339),
					fragment.activity.getString(2131362342), fragment.activity.getString(2131362340),
					fragment.activity.getString(2131362341), fragment.dialogClickListener);
		fragment.dialog.setCanceledOnTouchOutside(false);
		fragment.dialog.show();
	}
}
