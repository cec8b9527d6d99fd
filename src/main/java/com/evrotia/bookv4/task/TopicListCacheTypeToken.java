/*
 * Captures List<TopicPost> as a Gson type so TopicListTask can parse a network topic page before
 * caching it.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.TopicPost;

import java.util.List;

class TopicListCacheTypeToken extends TypeToken<List<TopicPost>> {

    final TopicListTask owner;

    TopicListCacheTypeToken(TopicListTask owner) {
        super();
        this.owner = owner;
    }
}
