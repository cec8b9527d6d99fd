/*
 * Cancel handler for type 4: reports DIALOG_CANCEL to the dialog's listener, then dismisses; the
 * listener must be set.
 */
package com.evrotia.bookv4.widget;

import android.view.View;

class Type4CancelListener implements View.OnClickListener {

    private final CommonDialog owner;

    Type4CancelListener(CommonDialog commonDialog) {
        owner = commonDialog;
    }

    @Override
    public void onClick(View v) {
        owner.listener.onDialogClick(CommonDialog.DIALOG_CANCEL);
        owner.dismiss();
    }

}
