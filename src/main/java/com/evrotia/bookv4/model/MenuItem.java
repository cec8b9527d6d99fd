/*
 * One menu entry with two int ids, a name and three boolean flags.
 */
package com.evrotia.bookv4.model;

public class MenuItem {
	public int ID;
	public int MenuId;
	public String MenuName;
	public boolean HasOrder;
	public boolean IsVip;
	public boolean isCache;
}
