/*
 * Callbacks for the zan and comment taps, each given the row's TopicPost.
 */
package com.evrotia.bookv4.adapter;

import com.evrotia.bookv4.model.TopicPost;

public interface ActionListener {

    void zanOnclick(TopicPost topic);
    
    void commentOnclick(TopicPost topic);
    
}
