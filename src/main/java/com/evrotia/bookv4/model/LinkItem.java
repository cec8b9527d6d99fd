/*
 * One entry of a BookListPage, with every field a string.
 */
package com.evrotia.bookv4.model;

/**
 * 书单信息Model
 *
 */
public class LinkItem {

	public String content;
	public String title;
	public String type;
	public String imgurl;
	public String url;
}
