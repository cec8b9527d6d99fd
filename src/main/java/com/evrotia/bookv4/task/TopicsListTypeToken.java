/*
 * Supplies the List<TopicDetail> type Gson needs when TopicsListTask parses topic JSON, stored or
 * fresh.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class TopicsListTypeToken extends TypeToken<List<com.evrotia.bookv4.model.TopicDetail>> {
   
   final TopicsListTask task;

   TopicsListTypeToken(TopicsListTask topicsListTask){
        task = topicsListTask;
   } 
}
