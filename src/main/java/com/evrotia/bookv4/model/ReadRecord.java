/*
 * Saved reading position of one book: buf_begin and buf_end are ints, and dependType with
 * nativeFilePath match the fields of the same name in BookInfo.
 */
package com.evrotia.bookv4.model;

/**
 * 读书进度
 * 
 * 
 */
public class ReadRecord{
	
	public String book_name;
	public String image_url;
	public int book_id;
	public String percent;
	public int menu_id;
	public String menu_name;
	public int buf_begin;
	public int buf_end;
	public String read_content;
	public String read_time;
	public String author_name;

	public int dependType; // 依赖类型
	public String nativeFilePath; // 本地文件全路径
}
