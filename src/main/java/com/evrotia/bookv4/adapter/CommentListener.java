/*
 * Callbacks for the zan, comment and intro taps on a comment row, each given that row's TopicPost.
 */
package com.evrotia.bookv4.adapter;

import com.evrotia.bookv4.model.TopicPost;

public interface CommentListener {

    void zanOnclick(TopicPost topic);
    void commentOnclick(TopicPost topic);
    void introOnclick(TopicPost topic);
}
