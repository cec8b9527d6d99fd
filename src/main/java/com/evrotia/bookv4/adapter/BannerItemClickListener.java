/*
 * Opens the tapped banner book, but only for the item that is already selected: taps on any other
 * raw position are ignored, and the raw position is reduced to a list index with modulo.
 */
package com.evrotia.bookv4.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.evrotia.bookv4.model.BookInfo;

class BannerItemClickListener implements AdapterView.OnItemClickListener {
    final BannerGallery owner;
    BannerItemClickListener(BannerGallery bannerGallery){
    	owner = bannerGallery;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
    		long id) {
        // 只响应当前选中项的点击
        if (owner.currentPosition != position)
            return;

        // This empty check has to precede the modulo, which would throw ArithmeticException for a
        // size of 0.
        if(null == owner.books || owner.books.size() <= 0){
        	return;
        }
        BookInfo tappedBook = (BookInfo) owner.books
				.get(position % owner.books.size());

        owner.openBook(tappedBook);
    }
}
