/*
 * When run, constructs a NewRankLoader with the boutique fragment's activity and handler; the
 * instance is dropped, so construction is the entire action.
 */
package com.evrotia.bookv4.widget;

import com.evrotia.bookv4.task.NewRankLoader;

class LoadNewRankRunnable implements Runnable {

    final FragmentBoutique boutique;

    LoadNewRankRunnable(FragmentBoutique fragmentBoutique) {

        boutique = fragmentBoutique;
    }

    @Override
    public void run() {
        new NewRankLoader(boutique.getActivity(),
                boutique.handler);

    }

}
