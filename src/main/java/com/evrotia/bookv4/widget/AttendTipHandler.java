/*
 * Handler for the attendance-tip dialog: on message 1013 it writes the message object's text into
 * the dialog's content view and hides its progress bar.
 */
package com.evrotia.bookv4.widget;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class AttendTipHandler extends Handler {

    private final CommonDialog owner;

    AttendTipHandler(CommonDialog commonDialog) {
        owner = commonDialog;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1013:
                // A null obj keeps the current text but still hides the progress bar; any other
                // message code is ignored.
                if (msg.obj != null) {
                    owner.content_tv.setText("" + msg.obj);
                }
                owner.pb_attendance.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
