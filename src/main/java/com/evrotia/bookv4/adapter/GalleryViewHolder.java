/*
 * Holds one gallery row's container and three title and cover pairs, kept as the row's tag. The
 * adapter hides pairs two and three for shorter groups.
 */
package com.evrotia.bookv4.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class GalleryViewHolder {

    LinearLayout container;
    TextView title1;
    TextView title2;
    TextView title3;
    ImageView cover1;
    ImageView cover2;
    ImageView cover3;
    
    final BookGalleryAdapter adapter;
    GalleryViewHolder(BookGalleryAdapter adapter)
    {
        super();
        this.adapter = adapter;
    }
}
