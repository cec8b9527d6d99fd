/*
 * Captures List<BookInfo> as a Gson type so GuessLikeTask can parse the "like" array of a
 * response.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.BookInfo;

import java.util.List;

class LikeBookListTypeToken extends TypeToken<List<BookInfo>> {

    final GuessLikeTask owner;

    LikeBookListTypeToken(GuessLikeTask owner) {
        super();
        this.owner = owner;
    }
}
