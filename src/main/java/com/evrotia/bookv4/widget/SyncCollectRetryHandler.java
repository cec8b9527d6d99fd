/*
 * Hands the shelf entry at the stored collListTemp index and the delivered reading record to a new
 * ReadHistoryTask run with the argument 4. The entry is read at message time, so the list must
 * still have that index. A null record goes through unchanged.
 */
package com.evrotia.bookv4.widget;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.model.ReadRecord;
import com.evrotia.bookv4.task.ReadHistoryTask;

class SyncCollectRetryHandler implements Handler.Callback {

    final FragmentBookself bookself;

    final int index;

    SyncCollectRetryHandler(FragmentBookself fragmentBookself, int i) {
        bookself = fragmentBookself;
        index = i;
    }

    @SuppressLint("NewApi")
    @Override
    public boolean handleMessage(Message arg0) {
        BookInfo bookinfo = bookself.collListTemp.get(index);
        ReadRecord readrocord = (ReadRecord) arg0.obj;
        new ReadHistoryTask(bookinfo, readrocord).execute(4);
        return false;
    }

}
