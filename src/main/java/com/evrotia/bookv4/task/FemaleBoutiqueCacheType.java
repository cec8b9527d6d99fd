/*
 * Gson type token for reading FemaleBoutiqueLoader's cached List<BookInfo> JSON at startup.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.BookInfo;

import java.util.List;

class FemaleBoutiqueCacheType extends TypeToken<List<BookInfo>> {
 
}
