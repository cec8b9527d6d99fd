/*
 * Close-icon handler for the attendance-tip dialog; it only dismisses, with no listener call.
 */
package com.evrotia.bookv4.widget;

import android.view.View;

class Type11CloseListener implements View.OnClickListener {

    private final CommonDialog owner;

    Type11CloseListener(CommonDialog commonDialog) {
        owner = commonDialog;
    }

    @Override
    public void onClick(View v) {
        owner.dismiss();
    }

}
