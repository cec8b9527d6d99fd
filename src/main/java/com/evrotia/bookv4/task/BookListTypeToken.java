/*
 * Subclasses Gson's TypeToken to capture List<DomainInfo>, keeping a reference to the creating
 * BookListTask.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.DomainInfo;

import java.util.List;

class BookListTypeToken extends TypeToken<List<DomainInfo>> {
	final BookListTask outer;

	BookListTypeToken(BookListTask outer) {
		this.outer = outer;
	}
}
