/*
 * Gson TypeToken subclass capturing a single TopicDetail; it keeps the creating NewListTask in
 * outer.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.TopicDetail;

class NewListFallbackType extends TypeToken<TopicDetail> {
    final NewListTask outer;
    NewListFallbackType(NewListTask task) { this.outer = task; }
}
