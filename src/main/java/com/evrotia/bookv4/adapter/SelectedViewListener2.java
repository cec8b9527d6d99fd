/*
 * Records the clicked view in the owning TopicListAdapter's playingView field.
 */
package com.evrotia.bookv4.adapter;

import android.view.View;

class SelectedViewListener2 implements View.OnClickListener {
    final TopicListAdapter owner;

    SelectedViewListener2(TopicListAdapter adapter){
    	owner = adapter;
    }

    @Override
    public void onClick(View v) {
        owner.playingView = v;
    }
}
