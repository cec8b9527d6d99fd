/*
 * Marks the boutique content as shown; BoutiqueMessageHandler posts it one second after its first
 * message.
 */
package com.evrotia.bookv4.widget;

class ShowContentRunnable implements Runnable {

    final BoutiqueMessageHandler handler;

    ShowContentRunnable(BoutiqueMessageHandler boutiqueMessageHandler) {

        handler = boutiqueMessageHandler;
    }

    @Override
    public void run() {
        handler.boutique.setContentShown(true);
    }

}
