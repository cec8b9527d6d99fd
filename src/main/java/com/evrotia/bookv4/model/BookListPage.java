/*
 * Holds a page of LinkItem entries plus one separate LinkItem stored in more.
 */
package com.evrotia.bookv4.model;

import java.util.List;

public class BookListPage {

	public List<LinkItem> list;
	public LinkItem more;
}
