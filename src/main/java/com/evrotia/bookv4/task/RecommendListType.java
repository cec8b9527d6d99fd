/*
 * Gson TypeToken subclass capturing List<TopicDetail> for RecommendListTask, which it keeps in
 * outer.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.TopicDetail;

import java.util.List;

class RecommendListType extends TypeToken<List<TopicDetail>> {
    final RecommendListTask outer;
    RecommendListType(RecommendListTask task) { this.outer = task; }
}
