/*
 * Close-icon handler for DIALOG_GIFT_LIST; it only dismisses, without calling the listener.
 */
package com.evrotia.bookv4.widget;

import android.view.View;

class Type9CloseListener implements View.OnClickListener {

    private final CommonDialog owner;

    Type9CloseListener(CommonDialog commonDialog) {
        owner = commonDialog;
    }

    @Override
    public void onClick(View v) {
        owner.dismiss();
    }
}
