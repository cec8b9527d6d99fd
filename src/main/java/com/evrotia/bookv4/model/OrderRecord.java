/*
 * Order history row with every field, including pay_money and book_id, kept as a string.
 */
package com.evrotia.bookv4.model;

public class OrderRecord{
	
	public String add_time;
	public String order_type;
	public String info;
	public String pay_money;
	public String book_id;
	
}
