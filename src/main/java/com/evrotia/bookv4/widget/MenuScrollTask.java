/*
 * Scrolls menuLv to the last-read chapter; lastReadMenu is parsed and reduced by one, so "12"
 * selects row 11.
 */
package com.evrotia.bookv4.widget;

/**
 * 定位至上次阅读章节
 */
class MenuScrollTask implements Runnable {
	final FragmentBookMenu menuFragment;
	
	MenuScrollTask(FragmentBookMenu menu) {
		menuFragment = menu;
	}
	
	@Override
	public void run() {
		menuFragment.menuLv.setSelection(Integer.parseInt(menuFragment.lastReadMenu) - 1);
	}
}
