/*
 * Gson type token for List<MenuItem> that stores the BookMenuTask passed to its constructor.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.MenuItem;

import java.util.List;

class MenuListTokenB extends TypeToken<List<MenuItem>>
{
	final BookMenuTask outer;

	MenuListTokenB(BookMenuTask task)
	{
		outer = task;
	}
}
