/*
 * Confirm handler for DIALOG_TEXT_ONE_BUTTON_ONCLICK_WITH_RELATIVELAYOUT: passes DIALOG_CONFIRM,
 * which, download_pb and downloadResult to listenerTwo2, then dismisses the dialog.
 */
package com.evrotia.bookv4.widget;

import android.view.View;

class ProgressConfirmListener2 implements View.OnClickListener {

    private final CommonDialog owner;

    ProgressConfirmListener2(CommonDialog commonDialog) {
        owner = commonDialog;
    }

    @Override
    public void onClick(View v) {
        owner.listenerTwo2.onDialogClick2(CommonDialog.DIALOG_CONFIRM, owner.which,
                owner.download_pb, owner.downloadResult);
        owner.dismiss();
    }
}
