/*
 * Once its reading record arrives, opens the shelf book at the stored index of collListTemp in a
 * reader activity. The book, the start menu and a continue-reading flag travel as extras.
 */
package com.evrotia.bookv4.widget;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.model.ReadRecord;
import com.evrotia.bookv4.ui.BookReadActivity;
import com.evrotia.bookv4.ui.BookReadVerticalActivity;

class OpenBookHandler implements Handler.Callback {

    final FragmentBookself bookself;

    final int index;

    final String readStyle;

    OpenBookHandler(FragmentBookself fragmentBookself, int i, String rdreadspecialeffects) {
        bookself = fragmentBookself;
        index = i;
        readStyle = rdreadspecialeffects;
    }

    @Override
    public boolean handleMessage(Message arg0) {
        // The index is resolved when the message arrives, so collListTemp must still hold it then.
        BookInfo bookInfo = bookself.collListTemp.get(index);
        ReadRecord record = (ReadRecord) arg0.obj;
        Intent intent = new Intent();
        intent.putExtra("bookInfo", bookInfo);
        intent.putExtra("from", "bookself");

        // Only a null record or a menu_id of 0 falls back to menu 1; a negative menu_id passes
        // through, so -2 stays -2 with readingFlag 0.
        int menuId = (record == null || record.menu_id == 0 ? 1 : record.menu_id);
        intent.putExtra("menuid", menuId);
        int readingFlag = (record == null || record.menu_id < 1) ? 0 : 1;
        intent.putExtra("continueread", readingFlag);
        // readStyle "0" or "2" picks the paged reader; any other value picks the vertical reader.
        if (readStyle.equals("0") || readStyle.equals("2")) {
            intent.setClass(bookself.activity, BookReadActivity.class);
        } else {
            intent.setClass(bookself.activity, BookReadVerticalActivity.class);
        }
        bookself.activity.startActivity(intent);
        bookself.activity.overridePendingTransition(R.anim.zoom_enter, R.anim.fade);
        return false;
    }

}
