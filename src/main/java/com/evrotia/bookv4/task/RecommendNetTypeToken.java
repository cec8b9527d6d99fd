/*
 * Supplies the List<BookInfo> type Gson needs when RecommendBookTask parses the network response
 * into books.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class RecommendNetTypeToken extends TypeToken<List<com.evrotia.bookv4.model.BookInfo>> {

    final RecommendBookTask task;

    RecommendNetTypeToken(RecommendBookTask recommendBookTask) {
        task = recommendBookTask;
    }
}
