/*
 * Logs at error level when what is 1005 and ignores every other code; returning false leaves
 * further handling to the Handler itself.
 */
package com.evrotia.bookv4.widget;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class CollectSuccessHandler implements Handler.Callback {

    final FragmentBookself bookself;

    CollectSuccessHandler(FragmentBookself fragmentBookself) {
        bookself = fragmentBookself;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case 1005:
            Log.e(FragmentBookself.TAG, "collect success");
            break;
        }
        return false;
    }

}
