/*
 * Callback that PlayAnimationTask calls on each run with its TopicPost.
 */
package com.evrotia.bookv4.adapter;

import com.evrotia.bookv4.model.TopicPost;

public interface PlaybackListener {

    void OnPlaying(TopicPost topic);

}
