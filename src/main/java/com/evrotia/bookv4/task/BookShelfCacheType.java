/*
 * Gson type token for BookInfo, used by BookShelfTask to parse cached detail JSON.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;

import com.evrotia.bookv4.model.BookInfo;

class BookShelfCacheType extends TypeToken<BookInfo> {
}
