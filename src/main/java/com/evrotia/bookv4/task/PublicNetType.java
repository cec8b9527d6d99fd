/*
 * Captures List<BookInfo> for Gson parsing of the published-books server response.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.BookInfo;

import java.util.List;

class PublicNetType extends TypeToken<List<BookInfo>> {
	final PublicBookLoader loader;
	
	PublicNetType(PublicBookLoader loader) {
		this.loader = loader;
	}
}
