/*
 * Touch listener for ReaderSwitchButton that returns false, so every touch passes on to the view's
 * own handling.
 */
package com.evrotia.bookv4.widget;

import android.view.MotionEvent;
import android.view.View;

class SwitchTouchListener implements View.OnTouchListener {

    private final ReaderSwitchButton owner;

    SwitchTouchListener(ReaderSwitchButton readerSwitchButton) {
        owner = readerSwitchButton;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
