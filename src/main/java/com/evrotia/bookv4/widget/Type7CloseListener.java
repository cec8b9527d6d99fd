/*
 * Close-icon handler for DIALOG_TITLE_CONTENT_TIP; it only dismisses, since that type has no
 * listener.
 */
package com.evrotia.bookv4.widget;

import android.view.View;

class Type7CloseListener implements View.OnClickListener {

    private final CommonDialog owner;

    Type7CloseListener(CommonDialog commonDialog) {
        owner = commonDialog;
    }

    @Override
    public void onClick(View v) {
        owner.dismiss();
    }
}
