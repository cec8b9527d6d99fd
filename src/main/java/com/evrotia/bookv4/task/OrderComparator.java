/*
 * Sorts BookInfo entries by their order field, ascending.
 */
package com.evrotia.bookv4.task;

import com.evrotia.bookv4.model.BookInfo;

import java.util.Comparator;

public class OrderComparator implements Comparator<Object> {

	@Override
	public int compare(Object book1, Object book2) {

		BookInfo b1;
		BookInfo b2;

		b1 = (BookInfo) book1;
		b2 = (BookInfo) book2;

		int result;
		// Example: order 3 against order 5 gives -2, so the entry with order 3 comes first.
		result = b1.order - b2.order;

		return result;
	}

}
