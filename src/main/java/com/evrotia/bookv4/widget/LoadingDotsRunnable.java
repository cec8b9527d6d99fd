/*
 * Animates the loading dialog's text: each run shows content followed by the next suffix from dot,
 * then reposts itself one second later through the dialog's handler.
 */
package com.evrotia.bookv4.widget;

import android.widget.TextView;

class LoadingDotsRunnable implements Runnable {

    private final CommonDialog owner;
    private final TextView tv;

    LoadingDotsRunnable(CommonDialog commonDialog, TextView tv) {
        owner = commonDialog;
        this.tv = tv;
    }

    @Override
    public void run() {
        // dotIndex cycles 0, 1, 2, 3: with content Loading the text goes Loading, Loading.,
        // Loading.., Loading... and then starts over.
        if (owner.dotIndex == 4) {
            owner.dotIndex = 0;
        }
        tv.setText(owner.content + owner.dot[owner.dotIndex]);
        owner.dotIndex++;
        owner.handler.postDelayed(this, 1000);
    }
}
