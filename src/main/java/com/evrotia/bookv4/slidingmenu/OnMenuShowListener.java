package com.evrotia.bookv4.slidingmenu;

/**
 * Told after either menu has opened.
 */
public interface OnMenuShowListener {
	void onMenuShow();
}
