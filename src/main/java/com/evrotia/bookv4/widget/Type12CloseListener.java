/*
 * Close-icon handler for the type 12 dialog; it only dismisses, so listenerTwo2 gets no callback.
 */
package com.evrotia.bookv4.widget;

import android.view.View;

class Type12CloseListener implements View.OnClickListener {

    private final CommonDialog owner;

    Type12CloseListener(CommonDialog commonDialog) {
        owner = commonDialog;
    }

    @Override
    public void onClick(View v) {
        owner.dismiss();
    }
}
