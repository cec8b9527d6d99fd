/*
 * Gson type token for the LinkedHashMap of book ID to BookInfo that CollectionSync reads from a
 * collection file.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.BookInfo;

import java.util.LinkedHashMap;

class BookMapReadType extends TypeToken<LinkedHashMap<String, BookInfo>> {
    final CollectionSync owner;

    BookMapReadType(CollectionSync owner) {
        this.owner = owner;
    }
}
