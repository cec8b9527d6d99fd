/*
 * When run, creates an AdRecommendLoader with the boutique fragment's activity and handler; the
 * loader is not kept, so constructing it is all this runnable does.
 */
package com.evrotia.bookv4.widget;

import com.evrotia.bookv4.task.AdRecommendLoader;

class LoadAdRecommendRunnable implements Runnable {

    final FragmentBoutique boutique;

    LoadAdRecommendRunnable(FragmentBoutique fragmentBoutique) {

        boutique = fragmentBoutique;
    }

    @Override
    public void run() {
        new AdRecommendLoader(boutique.getActivity(),
                boutique.handler);
    }

}
