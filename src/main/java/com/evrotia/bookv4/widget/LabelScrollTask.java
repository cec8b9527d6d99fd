/*
 * Scrolls menuLv to the last-read chapter; lastReadMenu is parsed and reduced by one, so "5"
 * selects row 4.
 */
package com.evrotia.bookv4.widget;

/**
 * 定位至上次阅读章节
 */
class LabelScrollTask implements Runnable {
	final FragmentBookLabel labelFragment;
	
	LabelScrollTask(FragmentBookLabel label) {
		labelFragment = label;
	}
	
	@Override
	public void run() {
		labelFragment.menuLv.setSelection(Integer.parseInt(labelFragment.lastReadMenu) - 1);
	}
}
