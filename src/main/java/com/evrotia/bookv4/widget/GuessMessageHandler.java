/*
 * Takes the reading records delivered to it and starts a GuessLoadTask on a new thread, keyed by
 * the first record's book id.
 */
package com.evrotia.bookv4.widget;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.evrotia.bookv4.model.ReadRecord;

import java.util.ArrayList;

class GuessMessageHandler implements Handler.Callback {

    final FragmentGuess guess;

    final boolean isMustRefresh;

    GuessMessageHandler(FragmentGuess fragmentGuess, boolean forcedRefresh) {
        guess = fragmentGuess;
        isMustRefresh = forcedRefresh;
    }

    @SuppressLint("NewApi")
    @Override
    public boolean handleMessage(Message msg) {
        ArrayList<ReadRecord> arrayList = (ArrayList<ReadRecord>) msg.obj;
        // A null or empty list sends "0"; otherwise the first record's book_id is sent, so 1024
        // becomes "1024".
        String bid = (arrayList == null || arrayList.isEmpty() ? "0"
                : String.valueOf(arrayList.get(0).book_id));
        // No task starts once the fragment's handler or activity is null.
        if (guess.handler != null && guess.activity != null) {
            new Thread(new GuessLoadTask(this, bid)).start();
        }
        return false;
    }

}
