package com.evrotia.bookv4.slidingmenu;

/**
 * Told when the left menu starts to open.
 */
public interface OnMenuOpenListener {
	void onMenuOpen();
}
