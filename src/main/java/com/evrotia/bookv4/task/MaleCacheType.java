/*
 * Captures List<BookInfo> as a generic type so Gson can parse the male list's cache.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.BookInfo;

import java.util.List;

class MaleCacheType extends TypeToken<List<BookInfo>> {
	final MaleBookLoader loader;
	
	MaleCacheType(MaleBookLoader loader) {
		this.loader = loader;
	}
}
