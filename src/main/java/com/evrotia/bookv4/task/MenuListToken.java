/*
 * Gson type token for List<MenuItem>, used by loadMenu.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.MenuItem;

import java.util.List;

final class MenuListToken extends TypeToken<List<MenuItem>>
{
	MenuListToken()
	{
	}
}
