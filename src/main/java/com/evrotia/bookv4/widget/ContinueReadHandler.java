/*
 * Opens the book held in bookHistory, the record ReadRecordHandler stores, once its reading record
 * arrives. Plugin-dependent books go to startPlugin; others go to a reader activity chosen by the
 * "rdreadspecialeffects" preference.
 */
package com.evrotia.bookv4.widget;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.common.AppPrefs;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.model.ReadRecord;
import com.evrotia.bookv4.ui.BookReadActivity;
import com.evrotia.bookv4.ui.BookReadVerticalActivity;

class ContinueReadHandler implements Handler.Callback {

    final FragmentBookself bookself;

    ContinueReadHandler(FragmentBookself fragmentBookself) {
        bookself = fragmentBookself;
    }

    @Override
    public boolean handleMessage(Message arg0) {
        ReadRecord record = (ReadRecord) arg0.obj;
        BookInfo bookInfo = new BookInfo();
        bookInfo.BookId = bookself.bookHistory.book_id;
        bookInfo.BookName = bookself.bookHistory.book_name;
        bookInfo.Author = bookself.bookHistory.author_name;
        bookInfo.nativeFilePath = bookself.bookHistory.nativeFilePath;
        bookInfo.dependType = bookself.bookHistory.dependType;
        // A missing record or a menu_id of 0 or below restarts at menu 1; for example, menu_id -3
        // gives 1 and menu_id 7 gives 7.
        int menuId = (record == null || record.menu_id <= 0 ? 1 : record.menu_id);

        Intent intent = new Intent();
        // Any nonzero dependType hands off to startPlugin and returns before any intent extras are
        // set.
        if (bookInfo.dependType != 0) {
            bookself.startPlugin(bookInfo.BookId, bookInfo.nativeFilePath,
                    bookInfo.dependType);
            return false;
        }
        intent.putExtra("bookInfo", bookInfo);
        intent.putExtra("from", "bookself");
        intent.putExtra("menuid", menuId);
        // menuId is at least 1 here, so readingFlag always comes out 1.
        int readingFlag = menuId < 1 ? 0 : 1;
        intent.putExtra("continueread", readingFlag);
        String readStyle = AppPrefs.getInstance(bookself.activity)
                .getString2("rdreadspecialeffects", "0");
        if (readStyle.equals("0") || readStyle.equals("2")) {
            intent.setClass(bookself.activity, BookReadActivity.class);
        } else {
            intent.setClass(bookself.activity, BookReadVerticalActivity.class);
        }
        // Started for a result with request code 30002, whereas OpenBookHandler uses plain
        // startActivity.
        bookself.activity.startActivityForResult(intent,
                30002);
        bookself.activity.overridePendingTransition(R.anim.zoom_enter,
                R.anim.fade);
        return false;
    }

}
