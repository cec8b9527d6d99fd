/*
 * Gson TypeToken subclass capturing one TopicDetail, used for cached fallback parsing; it keeps
 * the creating RecommendItemTask in outer.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.TopicDetail;

class RecommendItemFallbackType extends TypeToken<TopicDetail> {
    final RecommendItemTask outer;
    RecommendItemFallbackType(RecommendItemTask task) { this.outer = task; }
}
