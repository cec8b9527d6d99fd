/*
 * Timer task whose run method executes on the timer's background thread, so it hands the gallery
 * update to the activity's UI thread.
 */
package com.evrotia.bookv4.adapter;

import java.util.List;
import java.util.TimerTask;

class BannerAutoScrollTask extends TimerTask {
    final List books;
    final BannerGallery owner;
    BannerAutoScrollTask(BannerGallery gallery, List list){
    	owner = gallery;
    	books = list;
    }
    
    @Override
    public void run() {
        owner.activity.runOnUiThread(new BannerAdvanceRunnable(this));
    }
}
