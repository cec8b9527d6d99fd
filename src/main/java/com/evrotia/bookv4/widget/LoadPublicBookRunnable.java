/*
 * When run, creates a PublicBookLoader from the boutique fragment's activity and handler; the
 * loader is not kept, so constructing it is all this runnable does.
 */
package com.evrotia.bookv4.widget;

import com.evrotia.bookv4.task.PublicBookLoader;

class LoadPublicBookRunnable implements Runnable {

    final FragmentBoutique boutique;

    LoadPublicBookRunnable(FragmentBoutique fragmentBoutique) {

        boutique = fragmentBoutique;
    }

    @Override
    public void run() {
        new PublicBookLoader(boutique.getActivity(),
                boutique.handler);
    }

}
