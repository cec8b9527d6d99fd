/*
 * Close-icon handler for type 3; it only dismisses, so the listener hears nothing.
 */
package com.evrotia.bookv4.widget;

import android.view.View;

class Type3IconCloseListener implements View.OnClickListener {

    private final CommonDialog owner;

    Type3IconCloseListener(CommonDialog commonDialog) {
        owner = commonDialog;
    }

    @Override
    public void onClick(View v) {
        owner.dismiss();
    }
}
