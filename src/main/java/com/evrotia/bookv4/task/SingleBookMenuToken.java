/*
 * Gson type token for List<MenuItem>, used by loadSingleBookMenu to parse the asset menu.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.MenuItem;

import java.util.List;

class SingleBookMenuToken extends TypeToken<List<MenuItem>>
{
	final BookRepository outer;

	SingleBookMenuToken(BookRepository bookRepository)
	{
		outer = bookRepository;
	}
}
