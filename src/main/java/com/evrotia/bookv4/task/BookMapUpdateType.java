/*
 * Gson type token for the LinkedHashMap of book ID to BookInfo that CollectionSync writes back
 * after removing or flagging books.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.BookInfo;

import java.util.LinkedHashMap;

class BookMapUpdateType extends TypeToken<LinkedHashMap<String, BookInfo>> {
    final CollectionSync owner;

    BookMapUpdateType(CollectionSync owner) {
        this.owner = owner;
    }
}
