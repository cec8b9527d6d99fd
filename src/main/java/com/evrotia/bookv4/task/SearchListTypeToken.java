/*
 * Supplies the List<BookSummary> type that Gson needs to parse search responses into typed
 * summaries.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.BookSummary;

import java.util.List;

class SearchListTypeToken extends TypeToken<List<BookSummary>> {
    
   final SearchListTask task;

   SearchListTypeToken(SearchListTask searchListTask){
        task  = searchListTask;
   } 
}
