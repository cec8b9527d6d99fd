/*
 * Gson TypeToken subclass capturing List<TopicDetail> for NewListTask, which it keeps in outer.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.TopicDetail;

import java.util.List;

class NewListType extends TypeToken<List<TopicDetail>> {
    final NewListTask outer;
    NewListType(NewListTask task) { this.outer = task; }
}
