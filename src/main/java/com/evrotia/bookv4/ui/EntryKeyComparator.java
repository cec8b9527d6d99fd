/*
 * Compares Map.Entry objects by their String keys in natural String order, for example "amount"
 * before "token". The raw compare casts both arguments, so any other element type throws
 * ClassCastException.
 */
package com.evrotia.bookv4.ui;

import java.util.Comparator;
import java.util.Map;

class EntryKeyComparator implements Comparator {
	
	QifuWebActivity activity;
	
	EntryKeyComparator(QifuWebActivity atv){
		this.activity = atv;
	}
	public int compareKeys(final Map.Entry<String, String> o1,
			final Map.Entry<String, String> o2) {
		// A null key on o1 throws NullPointerException.
		return o1.getKey().toString().compareTo(o2.getKey());
	}

	public int compare(final Object o1, final Object o2) {
		return compareKeys((Map.Entry<String, String>) o1,
				(Map.Entry<String, String>) o2);
	}
}
