/*
 * Hides the bookshelf's current-reading tips view when run; because it changes a view, it has to
 * run on the UI thread.
 */
package com.evrotia.bookv4.widget;

import android.view.View;

class HideCurrentTipsRunnable implements Runnable {

    final FragmentBookself bookself;

    HideCurrentTipsRunnable(FragmentBookself fragmentBookself) {
        bookself = fragmentBookself;
    }

    @Override
    public void run() {
        bookself.current_read_tips.setVisibility(View.GONE);
    }

}
