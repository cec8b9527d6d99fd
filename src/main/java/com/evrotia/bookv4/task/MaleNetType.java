/*
 * Captures List<BookInfo> for parsing the male list's server response with Gson.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.BookInfo;

import java.util.List;

class MaleNetType extends TypeToken<List<BookInfo>> {
	final MaleBookLoader loader;
	
	MaleNetType(MaleBookLoader loader) {
		this.loader = loader;
	}
}
