/*
 * Plain data holder for one activity banner: its timestamps, image, title, id and type id.
 */
package com.evrotia.bookv4.model;

public class ActivityBanner {
	public long add_time;
	public long end_time;
	public int id;
	public String img;
	public long start_time;
	public String title;
	public int type_id;

}
