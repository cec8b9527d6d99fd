/*
 * Gson type token that AdRecommendLoader uses to parse cached BookListPage JSON.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.BookListPage;

class AdRecommendCacheType extends TypeToken<BookListPage> {
	
}
