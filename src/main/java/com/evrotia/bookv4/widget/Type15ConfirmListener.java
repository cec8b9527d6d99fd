/*
 * OK handler for type 15: reports DIALOG_CONFIRM to the dialog's listener, then dismisses; the
 * listener must be set.
 */
package com.evrotia.bookv4.widget;

import android.view.View;

class Type15ConfirmListener implements View.OnClickListener {

    private final CommonDialog owner;

    Type15ConfirmListener(CommonDialog commonDialog) {
        owner = commonDialog;
    }

    @Override
    public void onClick(View v) {
        owner.listener.onDialogClick(CommonDialog.DIALOG_CONFIRM);
        owner.dismiss();
    }

}
