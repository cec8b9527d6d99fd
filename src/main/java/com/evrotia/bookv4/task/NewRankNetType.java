/*
 * Captures List<BookInfo> for Gson parsing of the new-rank server response.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.BookInfo;

import java.util.List;

class NewRankNetType extends TypeToken<List<BookInfo>> {
	final NewRankLoader loader;
	
	NewRankNetType(NewRankLoader loader) {
		this.loader = loader;
	}
}
