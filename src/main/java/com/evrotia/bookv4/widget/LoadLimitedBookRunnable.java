/*
 * When run, constructs a LimitedBookLoader from the boutique fragment's activity and handler; the
 * loader is not stored, so constructing it is the whole action.
 */
package com.evrotia.bookv4.widget;

import com.evrotia.bookv4.task.LimitedBookLoader;

class LoadLimitedBookRunnable implements Runnable {

    final FragmentBoutique boutique;

    LoadLimitedBookRunnable(FragmentBoutique fragmentBoutique) {
        boutique = fragmentBoutique;
    }

    @Override
    public void run() {
        new LimitedBookLoader(boutique.getActivity(),
                boutique.handler);
    }

}
