/*
 * Close-icon handler for type 4; it only dismisses, so the listener hears nothing.
 */
package com.evrotia.bookv4.widget;

import android.view.View;

class Type4CloseListener implements View.OnClickListener {

    private final CommonDialog owner;

    Type4CloseListener(CommonDialog commonDialog) {
        owner = commonDialog;
    }

    @Override
    public void onClick(View v) {
        owner.dismiss();
    }
}
