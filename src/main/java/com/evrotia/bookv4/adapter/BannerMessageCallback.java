/*
 * Handles messages for BannerGallery's handler, where only what 41 carrying a BookInfo does
 * anything. Books with an empty scsid go through openBook; others open WebActivity with page id 9,
 * and here the title is always the book's name.
 */
package com.evrotia.bookv4.adapter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.ui.WebActivity;

class BannerMessageCallback implements Handler.Callback {
    final BannerGallery owner;

    BannerMessageCallback(BannerGallery bannerGallery){
    	owner = bannerGallery;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // 轮播图点击
            case 41:
                if(null == msg.obj){
                	break;
                }

                BookInfo book = (BookInfo) msg.obj;
                if(TextUtils.isEmpty(book.scsid)){
                	owner.openBook(book);
                	break;
                }
                Intent intent = new Intent();

                intent.setClass(owner.activity, WebActivity.class);
                intent.putExtra("pageid", 9);
                intent.putExtra("url", book.url);
                intent.putExtra("title", book.BookName);
                intent.putExtra("scsid", book.scsid);
                intent.putExtra("bookid", book.BookId);
                owner.activity.startActivity(intent);

                break;
            
            default:
                break;
        }
        // Returning false lets the Handler also run its own handleMessage after this callback.
        return false;
    }
}
