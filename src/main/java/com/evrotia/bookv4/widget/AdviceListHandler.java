/*
 * On message 1002, replaces the boutique fragment's adviceList with the delivered list and redraws
 * the advice area through refreshAdvise.
 */
package com.evrotia.bookv4.widget;

import android.os.Handler;
import android.os.Message;

import com.evrotia.bookv4.model.LinkItem;

import java.util.List;

class AdviceListHandler implements Handler.Callback {

    final FragmentBoutique boutique;

    AdviceListHandler(FragmentBoutique fragmentBoutique) {
        boutique = fragmentBoutique;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case 1002:
            // A null or empty list keeps the previous adviceList and skips refreshAdvise.
            if (msg.obj != null && !((List<LinkItem>) msg.obj).isEmpty()) {
                boutique.adviceList = (List<LinkItem>) msg.obj;
                boutique.refreshAdvise();
            }
            break;
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }

}
