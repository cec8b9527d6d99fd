/*
 * Runnable that animates a sound icon on an ImageButton while its TopicPost plays, reposting
 * itself through the TopicListAdapter's handler every 250 ms. Each run first reports the item to
 * the adapter's listener through OnPlaying, then either advances a frame or resets the icon to
 * sound03 and stops rescheduling.
 */
package com.evrotia.bookv4.adapter;

import android.view.View;
import android.widget.ImageButton;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.model.TopicPost;

class PlayAnimationTask implements Runnable {

    final TopicPost item;
    final View view;
    final TopicListAdapter adapter;
    
    PlayAnimationTask(TopicListAdapter adapter, TopicPost item, View view) {
        this.adapter = adapter;
        this.item = item;
        this.view = view;
        frame = 0;
    }
    
    /**
     * Frame counter; its values run 0, 1, 2, 3 and then wrap to 0, so one full cycle spans four
     * ticks, about one second.
     */
    int frame;
    
    // steps the sound icon frames every 250 ms while the item is playing
    @Override
    public void run() {
        adapter.listener.OnPlaying(item);
        if (item.playing) {
            // When firstLoad is false the task sets it to true, shows sound03 and does not repost,
            // so that run ends the loop.
            if (adapter.firstLoad) {
                
                if (frame == 0) {
                    ((ImageButton) view).setImageResource(R.drawable.sound01);
                } else if(frame == 1){
                    ((ImageButton) view).setImageResource(R.drawable.sound02);
                } else if(frame == 3){
                    ((ImageButton) view).setImageResource(R.drawable.sound03);
                    // Set to -1 so the increment below brings it back to 0; frame 2 sets no image,
                    // so sound02 stays on screen for a second tick.
                    frame = -1;
                }
                
                frame ++;
                
                adapter.handler.postDelayed(this, 250);
            } else {
                adapter.firstLoad = true;
                ((ImageButton) view).setImageResource(R.drawable.sound03);
            }
        } else {
            ((ImageButton) view).setImageResource(R.drawable.sound03);
        }
    }

}
