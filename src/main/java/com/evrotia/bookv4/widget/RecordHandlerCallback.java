/*
 * Shows the volume image picked by message.what from RecordButton.res unless giveup is set, so
 * message.what must index into res; returning false lets the Handler's own handleMessage run too.
 */
package com.evrotia.bookv4.widget;

import android.os.Handler;
import android.os.Message;

class RecordHandlerCallback implements Handler.Callback {

    private final RecordButton owner;

    RecordHandlerCallback(RecordButton recordButton) {
        owner = recordButton;
    }

    @Override
    public boolean handleMessage(Message message) {
        if (!owner.giveup) {
            owner.voiceIv.setImageResource(RecordButton.res[message.what]);
        }
        return false;
    }
}
