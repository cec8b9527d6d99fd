/*
 * Gson type token for a single BookInfo, used by CollectionSync when decoding a cached book entry.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.BookInfo;

class BookInfoListType extends TypeToken<BookInfo> {
    final CollectionSync owner;

    BookInfoListType(CollectionSync owner) {
        this.owner = owner;
    }
}
