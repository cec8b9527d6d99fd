/*
 * When run, constructs a HeadBoutiqueLoader with the boutique fragment's activity and handler; the
 * instance is discarded, so construction is all this runnable does.
 */
package com.evrotia.bookv4.widget;

import com.evrotia.bookv4.task.HeadBoutiqueLoader;

class LoadHeadBoutiqueRunnable implements Runnable {

    final FragmentBoutique boutique;

    LoadHeadBoutiqueRunnable(FragmentBoutique fragmentBoutique) {
        boutique = fragmentBoutique;
    }

    @Override
    public void run() {
        new HeadBoutiqueLoader(boutique.getActivity(),
                boutique.handler);
    }

}
