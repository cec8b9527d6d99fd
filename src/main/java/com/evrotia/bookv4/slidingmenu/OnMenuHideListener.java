package com.evrotia.bookv4.slidingmenu;

/**
 * Told after an open menu has closed and the content is shown again.
 */
public interface OnMenuHideListener {
	void onMenuHide();
}
