/*
 * Captures the BookInfo type so GuessLikeTask can parse the "hot" field as one book object.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.BookInfo;

class HotBookTypeToken extends TypeToken<BookInfo> {

    final GuessLikeTask owner;

    HotBookTypeToken(GuessLikeTask owner) {
        super();
        this.owner = owner;
    }
}
