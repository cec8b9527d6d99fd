/*
 * When the reading record for the shelf entry at the stored collListTemp index arrives, starts a
 * reader activity for it. The entry, its start menu and a continue-reading flag are passed as
 * extras.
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

class OpenReaderHandler implements Handler.Callback {

    final FragmentBookself bookself;

    final int index;

    final String readStyle;

    OpenReaderHandler(FragmentBookself fragmentBookself, int i, String rdreadspecialeffects) {
        bookself = fragmentBookself;
        index = i;
        readStyle = rdreadspecialeffects;
    }

    @Override
    public boolean handleMessage(Message arg0) {
        // The entry is fetched at message time, so the index must still be valid in collListTemp.
        BookInfo bookInfo = bookself.collListTemp.get(index);
        ReadRecord record = (ReadRecord) arg0.obj;

        Intent intent = new Intent();
        intent.putExtra("bookInfo", bookInfo);
        intent.putExtra("from", "bookself");
        // The fallback to menu 1 applies only to a null record or menu_id 0; for example, menu_id
        // 5 gives 5 with readingFlag 1, and -1 gives -1 with readingFlag 0.
        int menuId = (record == null || record.menu_id == 0 ? 1 : record.menu_id);
        intent.putExtra("menuid", menuId);
        int readingFlag = (record == null || record.menu_id < 1) ? 0 : 1;
        intent.putExtra("continueread", readingFlag);
        // Values "0" and "2" choose BookReadActivity; everything else chooses
        // BookReadVerticalActivity.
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
