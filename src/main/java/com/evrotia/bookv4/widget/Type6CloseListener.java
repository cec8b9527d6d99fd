/*
 * Close-icon handler for type 6; it is the only one of that type's handlers that dismisses.
 */
package com.evrotia.bookv4.widget;

import android.view.View;

class Type6CloseListener implements View.OnClickListener {

    private final CommonDialog owner;

    Type6CloseListener(CommonDialog commonDialog) {
        owner = commonDialog;
    }

    @Override
    public void onClick(View v) {
        owner.dismiss();
    }
}
