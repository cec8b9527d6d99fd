/*
 * Supplies the List<BookInfo> type Gson needs to rebuild the related-books list from its stored
 * JSON.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class RelatedCacheTypeToken extends TypeToken<List<com.evrotia.bookv4.model.BookInfo>>{
    final RelatedBooksTask task;
    RelatedCacheTypeToken(RelatedBooksTask relatedBooksTask){
        task  = relatedBooksTask;
    }

}
