/*
 * When run, creates a FemaleBoutiqueLoader from the boutique fragment's activity and handler; no
 * reference is kept, so the construction itself is the whole action.
 */
package com.evrotia.bookv4.widget;

import com.evrotia.bookv4.task.FemaleBoutiqueLoader;

class LoadFemaleBoutiqueRunnable implements Runnable {

    final FragmentBoutique boutique;

    LoadFemaleBoutiqueRunnable(FragmentBoutique fragmentBoutique) {
        boutique = fragmentBoutique;
    }

    @Override
    public void run() {
        new FemaleBoutiqueLoader(boutique.getActivity(),
                boutique.handler);
    }

}
