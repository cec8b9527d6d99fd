/*
 * Close-icon handler for type 2; it only dismisses, with no listener call.
 */
package com.evrotia.bookv4.widget;

import android.view.View;

class Type2IconCloseListener implements View.OnClickListener {

    private final CommonDialog owner;

    Type2IconCloseListener(CommonDialog commonDialog) {
        owner = commonDialog;
    }

    @Override
    public void onClick(View v) {
        owner.dismiss();
    }
}
