/*
 * Captures List<BookInfo> as a full generic type for parsing the limited list's server response.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.BookInfo;

import java.util.List;

class LimitedNetType extends TypeToken<List<BookInfo>> {
	final LimitedBookLoader loader;
	
	LimitedNetType(LimitedBookLoader loader) {
		this.loader = loader;
	}
}
