/*
 * Receives the tapped comment from both comment-row click listeners.
 */
package com.evrotia.bookv4.adapter;

import com.evrotia.bookv4.model.TopicDetail;

public interface CommentCallback {

    public void commentOnclick(TopicDetail topic);
    
}
