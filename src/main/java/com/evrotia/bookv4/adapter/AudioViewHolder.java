/*
 * Caches the child views of one audio_item row so AudioListAdapter.getView can rebind a recycled
 * row without calling findViewById again.
 */
package com.evrotia.bookv4.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class AudioViewHolder {

    ImageView icon;

    RelativeLayout popLayout;
    RelativeLayout loadingLayout;
    ImageView playIcon;
    TextView bookName;
    TextView audioTitle;
    
    final AudioListAdapter adapter;
    
    AudioViewHolder(AudioListAdapter audioListAdapter) {
        this.adapter = audioListAdapter;
    }
    
}
