/*
 * Stops the owner's recording whenever the dialog it is attached to is dismissed, whatever closed
 * it.
 */
package com.evrotia.bookv4.widget;

import android.content.DialogInterface;

class RecordDismissListener implements DialogInterface.OnDismissListener {

    private final RecordButton owner;

    RecordDismissListener(RecordButton recordButton) {
        owner = recordButton;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.stopRecording();
    }

}
