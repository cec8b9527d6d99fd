/*
 * Gson type token for deserializing JSON into a List of LinkItem.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.LinkItem;

import java.util.List;

class BookListToken extends TypeToken<List<LinkItem>>{

	BookListToken() {
	}
	
}
