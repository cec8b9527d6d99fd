/*
 * Holds an int hasPay alongside four string values.
 */
package com.evrotia.bookv4.model;

public class PayData {
	public int hasPay;
	public String no_money;
	public String guli;
	public String data;
	public String type;

}
