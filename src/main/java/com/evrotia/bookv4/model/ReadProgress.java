/*
 * Has the same field names and types as ReadRecord, apart from ReadRecord's dependType and
 * nativeFilePath.
 */
package com.evrotia.bookv4.model;

public class ReadProgress {

	public String book_name;
	public int book_id;
	public String percent;
	public String menu_name;
	public int menu_id;
	public int buf_begin;
	public int buf_end;
	public String read_time;
	public String read_content;
	public String image_url;
	public String author_name;
	
}
