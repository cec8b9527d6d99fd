/*
 * Captures TopicPost as a Gson type, used by HotTopicTask2 when parsing a fresh network response.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.TopicPost;

class HotTopicCacheTypeToken extends TypeToken<TopicPost> {

    final HotTopicTask2 owner;

    HotTopicCacheTypeToken(HotTopicTask2 owner) {
        super();
        this.owner = owner;
    }
}
