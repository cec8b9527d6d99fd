/*
 * Captures List<BookInfo> as a Gson type so GuessLikeLoader can parse the "collect" array of a
 * recommendation response.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.BookInfo;

import java.util.List;

class GuessCollectTypeToken extends TypeToken<List<BookInfo>> {

    final GuessLikeLoader owner;

    GuessCollectTypeToken(GuessLikeLoader owner) {
        super();
        this.owner = owner;
    }
}
