/*
 * Plain data holder for one activity's details, with start, end and add times as longs and every
 * other field kept as a string.
 */
package com.evrotia.bookv4.model;

public class ActivityInfo {
	
	public String id;
	public long start_time;
	public long end_time;
	public String is_start;
	public String receive_time;
	public String doudou;
	public String guli;
	public String books;
	public String vip;
	public String empiric;
	public String title;
	public String info;
	public String conditions;
	public long add_time;

}
