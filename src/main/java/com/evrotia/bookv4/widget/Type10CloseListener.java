/*
 * Close-icon handler for DIALOG_TEXT_ONE_BUTTON_ONCLICK; it only dismisses, so listenerTwo gets no
 * callback.
 */
package com.evrotia.bookv4.widget;

import android.view.View;

class Type10CloseListener implements View.OnClickListener {

    private final CommonDialog owner;

    Type10CloseListener(CommonDialog commonDialog) {
        owner = commonDialog;
    }

    @Override
    public void onClick(View v) {
        owner.dismiss();
    }
}
