/*
 * When run, creates a MaleBookLoader with the boutique fragment's activity and handler; no
 * reference is kept, so construction is all that happens.
 */
package com.evrotia.bookv4.widget;

import com.evrotia.bookv4.task.MaleBookLoader;

class LoadMaleBookRunnable implements Runnable {

    final FragmentBoutique boutique;

    LoadMaleBookRunnable(FragmentBoutique fragmentBoutique) {
        boutique = fragmentBoutique;
    }

    @Override
    public void run() {
        new MaleBookLoader(boutique.getActivity(), boutique.handler);
    }

}
