/*
 * Caches a chapter row's title, snippet and button views, so a recycled row skips findViewById.
 */
package com.evrotia.bookv4.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ChapterViewHolder {

    TextView titleView;
    TextView contentView;
    ImageView downloadButton;
    final ChapterListAdapter adapter;
    ChapterViewHolder(ChapterListAdapter adapter)
    {
        super();
        this.adapter = adapter;
    }
}
