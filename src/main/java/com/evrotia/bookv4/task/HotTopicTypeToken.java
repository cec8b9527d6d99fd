/*
 * Captures TopicPost as a Gson type, used by HotTopicTask2 when parsing the cached hot topic JSON.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.TopicPost;

class HotTopicTypeToken extends TypeToken<TopicPost> {

    final HotTopicTask2 owner;

    HotTopicTypeToken(HotTopicTask2 owner) {
        super();
        this.owner = owner;
    }
}
