/*
 * Captures the generic type List<BookInfo> so Gson can parse the limited list's cached JSON.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.BookInfo;

import java.util.List;

class LimitedCacheType extends TypeToken<List<BookInfo>> {
	final LimitedBookLoader loader;
	
	LimitedCacheType(LimitedBookLoader loader) {
		this.loader = loader;
	}
}
