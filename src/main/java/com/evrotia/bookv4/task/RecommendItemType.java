/*
 * Gson TypeToken subclass capturing a single TopicDetail for the network parse in
 * RecommendItemTask, which it keeps in outer.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.TopicDetail;

class RecommendItemType extends TypeToken<TopicDetail> {
    final RecommendItemTask outer;
    RecommendItemType(RecommendItemTask task) { this.outer = task; }
}
