/*
 * Pairs an int bg with a selected flag; the getters and setters touch the same fields, which are
 * public too.
 */
package com.evrotia.bookv4.model;

public class BackgroundOption {
	public int bg;
	public boolean isSelect;
	public boolean isSelect() {
		return isSelect;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	public int getBg() {
		return bg;
	}
	public void setBg(int bg) {
		this.bg = bg;
	}
	
}
