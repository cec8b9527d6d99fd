/*
 * Dismisses the boutique fragment's readerDialog when run, so the dialog must exist by then.
 */
package com.evrotia.bookv4.widget;

class DismissReaderDialogRunnable implements Runnable {

    final FragmentBoutique boutique;

    DismissReaderDialogRunnable(FragmentBoutique fragmentBoutique) {
        boutique = fragmentBoutique;
    }

    @Override
    public void run() {
        boutique.readerDialog.dismiss();
    }

}
