/*
 * Groups one hot BookInfo with three BookInfo lists and an int isNew flag.
 */
package com.evrotia.bookv4.model;

import java.util.List;

public class BookRecommendations {

	public BookInfo hot;
	public List<BookInfo> like;
	public List<BookInfo> collect_like;
	public List<BookInfo> record_like;
	public int isNew;
	
}
