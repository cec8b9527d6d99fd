/*
 * Shorter book record whose fields, except UpTime, match BookInfo fields by name and type.
 */
package com.evrotia.bookv4.model;

public class BookSummary {

	public int BookId;
	public String Webface;
	public String BookName;
	public String Author;
	public String PublishName;
	public String Wapallhit;
	public String Detail;
	public String NewMenu;
	/**
	 * 更新时间
	 */
	public String UpTime;
	public int dependType;

}
