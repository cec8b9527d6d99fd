/*
 * Gson type token for List<MenuItem>, used by loadMenuFromAssets.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.MenuItem;

import java.util.List;

final class MenuListByIdToken extends TypeToken<List<MenuItem>>
{
	MenuListByIdToken()
	{
	}
}
