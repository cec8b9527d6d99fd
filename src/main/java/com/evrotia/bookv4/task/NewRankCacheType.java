/*
 * Captures List<BookInfo> as a generic type so Gson can parse the new-rank cache.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.BookInfo;

import java.util.List;

class NewRankCacheType extends TypeToken<List<BookInfo>> {
	final NewRankLoader loader;
	
	NewRankCacheType(NewRankLoader loader) {
		this.loader = loader;
	}
}
