/*
 * Captures List<TopicPost> as a Gson type so TopicListTask can parse a cached topic page.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.TopicPost;

import java.util.List;

class TopicListTypeToken extends TypeToken<List<TopicPost>> {

    final TopicListTask owner;

    TopicListTypeToken(TopicListTask owner) {
        super();
        this.owner = owner;
    }
}
