/*
 * Gson type token for List<MenuItem>, used by getMenu to parse cached menu JSON.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.MenuItem;

import java.util.List;

class MenuCacheToken extends TypeToken<List<MenuItem>>
{
	final BookRepository outer;

	MenuCacheToken(BookRepository bookRepository)
	{
		outer = bookRepository;
	}
}
