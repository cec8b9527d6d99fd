/*
 * Subclassing Gson's TypeToken keeps the full LinkedHashMap<String, BookInfo> type, which
 * OldCollectionLoader passes to fromJson when reading old collection files.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.BookInfo;

import java.util.LinkedHashMap;

class CollectionTypeToken extends TypeToken<LinkedHashMap<String, BookInfo>> {

    final OldCollectionLoader owner;

    CollectionTypeToken(OldCollectionLoader owner) {
        super();
        this.owner = owner;
    }
}
