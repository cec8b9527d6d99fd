/*
 * Per-month record whose money, doll_pic and has_doll values are all kept as strings.
 */
package com.evrotia.bookv4.model;

public class DollMonth {

	public String month;
	public String	money;
	public String	doll_pic;
	public String has_doll;
}
