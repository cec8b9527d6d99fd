/*
 * Confirm handler for DIALOG_TEXT_ONE_BUTTON_ONCLICK that hands DIALOG_CONFIRM plus the dialog's
 * which and download_pb to listenerTwo, then dismisses the dialog.
 */
package com.evrotia.bookv4.widget;

import android.view.View;

class ProgressConfirmListener implements View.OnClickListener {

    private final CommonDialog owner;

    ProgressConfirmListener(CommonDialog commonDialog) {
        owner = commonDialog;
    }

    @Override
    public void onClick(View v) {
        owner.listenerTwo.onDialogClick(CommonDialog.DIALOG_CONFIRM, owner.which,
                owner.download_pb);
        owner.dismiss();
    }
}
