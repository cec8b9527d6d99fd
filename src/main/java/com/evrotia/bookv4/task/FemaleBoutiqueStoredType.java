/*
 * Gson type token that loadCachedFemaleBoutique uses to parse stored List<BookInfo> JSON.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.BookInfo;

import java.util.List;

class FemaleBoutiqueStoredType extends TypeToken<List<BookInfo>> {
 
}
