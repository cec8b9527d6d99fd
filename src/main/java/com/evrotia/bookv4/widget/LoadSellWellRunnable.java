/*
 * When run, constructs a SellWellLoader with the boutique fragment's activity and handler; no
 * reference is kept, so construction is the whole action.
 */
package com.evrotia.bookv4.widget;

import com.evrotia.bookv4.task.SellWellLoader;

class LoadSellWellRunnable implements Runnable {

    final FragmentBoutique boutique;

    LoadSellWellRunnable(FragmentBoutique fragmentBoutique) {
        boutique = fragmentBoutique;
    }

    @Override
    public void run() {
        new SellWellLoader(boutique.getActivity(), boutique.handler);
    }

}
