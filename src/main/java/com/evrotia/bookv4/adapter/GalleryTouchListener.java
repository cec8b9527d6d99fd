/*
 * Passes every touch on a gallery row to the ReaderGallery, then returns false so the event is not
 * consumed and cover clicks still work.
 */
package com.evrotia.bookv4.adapter;

import android.view.MotionEvent;
import android.view.View;

class GalleryTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        adapter.gallery.onTouchEvent(event);
        return false;
    }
    
    final BookGalleryAdapter adapter;
    GalleryTouchListener(BookGalleryAdapter adapter)
    {
        super();
        this.adapter = adapter;
    }
}
