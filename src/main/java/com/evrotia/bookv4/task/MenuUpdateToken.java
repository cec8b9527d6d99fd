/*
 * Gson type token for List<MenuItem>, used by markOrdered to write the updated menu back to the
 * cache.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.MenuItem;

import java.util.List;

class MenuUpdateToken extends TypeToken<List<MenuItem>>
{
	final BookRepository outer;

	MenuUpdateToken(BookRepository bookRepository)
	{
		outer = bookRepository;
	}
}
