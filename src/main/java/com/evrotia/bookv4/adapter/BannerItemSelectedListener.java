/*
 * Keeps BannerGallery in step with the selection: it stores the raw position for the click check,
 * then lights the dot for position % books.size(), e.g. 202 with 4 books lights dot 2.
 */
package com.evrotia.bookv4.adapter;

import android.view.View;
import android.widget.AdapterView;

class BannerItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final BannerGallery owner;

    BannerItemSelectedListener(BannerGallery bannerGallery){
    	owner = bannerGallery;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
    		int position, long id) {
        owner.currentPosition = position;
        position %= owner.books.size();
        owner.updateIndicator(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
