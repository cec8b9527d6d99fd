/*
 * Gson type token for List<BookInfo>, used by RankListTask to parse a freshly fetched ranking.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.BookInfo;

import java.util.List;

class RankCacheTypeToken extends TypeToken<List<BookInfo>> {
    final RankListTask owner;

    RankCacheTypeToken(RankListTask owner) {
        this.owner = owner;
    }
}
