/*
 * Gson type token for the LinkedHashMap of book ID to BookInfo that CollectionSync serialises when
 * saving books.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.BookInfo;

import java.util.LinkedHashMap;

class BookMapSaveType extends TypeToken<LinkedHashMap<String, BookInfo>> {

    final CollectionSync owner;

    BookMapSaveType(CollectionSync owner) {
        this.owner = owner;
    }
}
