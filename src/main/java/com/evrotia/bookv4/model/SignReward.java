/*
 * Holds int is_resign, unit and gift values together with a has_doll string.
 */
package com.evrotia.bookv4.model;

public class SignReward {

	public int is_resign;
	public String has_doll;
	
	public int unit;
	public int gift;
	
}
