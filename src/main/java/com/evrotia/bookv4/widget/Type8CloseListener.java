/*
 * Close-icon handler for DIALOG_VIP_TIP; it only dismisses, since that type has no listener.
 */
package com.evrotia.bookv4.widget;

import android.view.View;

class Type8CloseListener implements View.OnClickListener {

    private final CommonDialog owner;

    Type8CloseListener(CommonDialog commonDialog) {
        owner = commonDialog;
    }

    @Override
    public void onClick(View v) {
        owner.dismiss();
    }
}
