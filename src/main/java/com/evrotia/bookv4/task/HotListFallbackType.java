/*
 * Gson TypeToken subclass capturing a single TopicDetail; it keeps the creating HotListTask in
 * outer.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.TopicDetail;

class HotListFallbackType extends TypeToken<TopicDetail> {
    final HotListTask outer;
    HotListFallbackType(HotListTask task) { this.outer = task; }
}
