/*
 * Drives the chapter list from the fast-scroll SeekBar: progress becomes the selected row, and a
 * tip shows the chapter number while the bar is being dragged.
 */
package com.evrotia.bookv4.widget;

import android.view.View;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.evrotia.bookv4.R;

/**
 * 快速滚动目录条监听器
 */
class MenuSeekBarListener implements OnSeekBarChangeListener {
	final FragmentBookMenu menuFragment;
	
	MenuSeekBarListener(FragmentBookMenu menu) {
		menuFragment = menu;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Also fires for programmatic changes; MenuScrollListener removes this listener while the
		// list scrolls.
		menuFragment.menuLv.setSelection(progress);
		if (menuFragment.activity != null) {
			// Progress is a zero-based row, so progress 0 shows chapter 1, placed between the two
			// string resources.
			String info = menuFragment.activity.getResources().getString(R.string.book_list_zero) + (progress + 1)
					+ menuFragment.activity.getResources().getString(R.string.book_menu_tip_add);
			menuFragment.chapterTips.setText(info);
		}
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// The tip is visible only between the start and the end of a drag.
		menuFragment.chapterTips.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		menuFragment.chapterTips.setVisibility(View.GONE);
	}
	
}
