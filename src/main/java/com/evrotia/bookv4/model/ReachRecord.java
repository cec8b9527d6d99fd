/*
 * Pairs a reach_time string with an info string.
 */
package com.evrotia.bookv4.model;

public class ReachRecord {
	
	public String reach_time;
	public String info;

}
