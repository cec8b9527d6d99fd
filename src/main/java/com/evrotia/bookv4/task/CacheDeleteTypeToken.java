/*
 * Subclasses Gson's TypeToken to capture List<GiftItem>, keeping a reference to the creating
 * CacheDeleteTask.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.GiftItem;

import java.util.List;

class CacheDeleteTypeToken extends TypeToken<List<GiftItem>> {
	final CacheDeleteTask outer;

	CacheDeleteTypeToken(CacheDeleteTask outer) {
		this.outer = outer;
	}
}
