/*
 * Gallery button handler for type 6: reports DIALOG_CANCEL but leaves the dialog open, so the
 * listener decides about closing.
 */
package com.evrotia.bookv4.widget;

import android.view.View;

class Type6CancelListener implements View.OnClickListener {

    private final CommonDialog owner;

    Type6CancelListener(CommonDialog commonDialog) {
        owner = commonDialog;
    }

    @Override
    public void onClick(View v) {
        owner.listener.onDialogClick(CommonDialog.DIALOG_CANCEL);
    }
}
