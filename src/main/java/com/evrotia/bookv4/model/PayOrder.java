/*
 * Order record whose id, ggid, money, status and guli are all strings.
 */
package com.evrotia.bookv4.model;

public class PayOrder {
	
	public String order_id;
	public String ggid;
	public String money;
	public String status;
	
	public String guli;

}
